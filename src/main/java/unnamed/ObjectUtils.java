/*
 * Helpers that accept nulls: hashOf combines its arguments as Arrays.hashCode does, and
 * equalsNullable treats two nulls as equal.
 */
package unnamed;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

public final class ObjectUtils {

    public static int hashOf(@Nullable Object... objects) {
        return Arrays.hashCode(objects);
    }

    @CheckReturnValue
    public static boolean equalsNullable(@Nullable Object a, @Nullable Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
