package unnamed;

import com.google.common.base.Preconditions;

/**
 * Null check used by the joiner and iterator helpers; a null reference throws NullPointerException.
 */
public final class IteratorUtils {
	public static <T> T checkNotNull(T reference) {
		return Preconditions.checkNotNull(reference);
	}
}
