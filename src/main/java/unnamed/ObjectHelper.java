/*
 * Static helpers for objects: a null fallback and a short class name for toStringHelper.
 */
package unnamed;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

public final class ObjectHelper {
    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(simpleName(self.getClass()));
    }

    /**
     * Returns first unless it is null; if both are null, checkNotNull throws NullPointerException.
     */
    public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
        if (first == null) {
            return Preconditions.checkNotNull(second);
        }
        return first;
    }

    static String simpleName(Class<?> clazz) {
        // Numbered anonymous-class suffixes become a bare $: a.b.Outer$Inner gives Inner, a.b.C
        // gives C, and a.b.Outer$1 gives an empty name.
        String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
        int start = name.lastIndexOf('$');
        if (start == -1) {
            start = name.lastIndexOf('.');
        }
        return name.substring(start + 1);
    }
}
