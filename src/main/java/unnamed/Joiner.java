package unnamed;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.annotation.CheckReturnValue;

/**
 * Joins the string representations of elements, placing a separator between
 * consecutive elements.
 */
public class Joiner {
	/** Returns a joiner which automatically places {@code separator} between consecutive elements. */
	public static Joiner on(String separator) {
		// Each call returns a new Joiner.
		return new Joiner(separator);
	}

	/** Returns a joiner which automatically places {@code separator} between consecutive elements. */
	public static Joiner on(char separator) {
		// A char separator becomes a one-character String, so it behaves exactly like on(String).
		return new Joiner(String.valueOf(separator));
	}

	final String separator;

	private Joiner(String separator) {
		this.separator = Preconditions.checkNotNull(separator);
	}

	/**
	 * Copies only the separator, so derived joiners keep this joiner's separator.
	 */
	Joiner(Joiner prototype) {
		this.separator = prototype.separator;
	}

	/**
	 * Appends the string representation of each of {@code parts}, using the previously configured separator between each, to {@code appendable}.
	 */
	public <A extends Appendable> A appendTo(A appendable, Iterator<?> parts) throws IOException {
		Preconditions.checkNotNull(appendable);
		// An empty iterator appends nothing. The separator goes only between elements, so "a",
		// "b", "c" with ", " gives "a, b, c".
		if (parts.hasNext()) {
			appendable.append(toCharSequence(parts.next()));
			while (parts.hasNext()) {
				appendable.append(separator);
				appendable.append(toCharSequence(parts.next()));
			}
		}
		return appendable;
	}

	/**
	 * Converts an object to a character sequence. {@link CharSequence} objects are returned unchanged; string representations of other objects
	 * are created using {@link Object#toString()}.
	 */
	CharSequence toCharSequence(Object o) {
		Preconditions.checkNotNull(o);
		// CharSequences are appended as they are, so a StringBuilder part contributes its contents
		// at the moment of appending.
		return (o instanceof CharSequence) ? (CharSequence) o : o.toString();
	}

	/**
	 * Returns a string containing the string representation of each of {@code parts}, using the previously configured separator between each.
	 */
	public final String join(Iterable<?> parts) {
		return join(parts.iterator());
	}

	/**
	 * Returns a string containing the string representation of each of {@code parts}, using the previously configured separator between each.
	 */
	public final String join(Iterator<?> parts) {
		// Each call uses a new StringBuilder, so results never share state.
		return appendTo(new StringBuilder(), parts).toString();
	}

	/**
	 * Returns a string containing the string representation of each of {@code parts}, using the previously configured separator between each.
	 */
	public final String join(Object[] parts) {
		// A one-element array yields that element with no separator, and an empty array yields "".
		return join(Arrays.asList(parts));
	}

	/**
	 * Returns a new joiner built from this one and {@code nullText}.
	 */
	@CheckReturnValue
	public Joiner useForNull(final String nullText) {
		Preconditions.checkNotNull(nullText);
		return new NullFallbackJoiner(this,this, nullText);
	}

	/**
	 * Appends the string representation of each of {@code parts}, using the previously configured separator between each, to {@code appendable}.
	 */
	public final StringBuilder appendTo(StringBuilder builder, Iterable<?> parts) {
		return appendTo(builder, parts.iterator());
	}

	/**
	 * Appends the string representation of each of {@code parts}, using the previously configured separator between each, to {@code builder}. Identical to {@link #appendTo(Appendable, Iterator)}, except that it does not throw {@link IOException}.
	 */
	public final StringBuilder appendTo(StringBuilder builder, Iterator<?> parts) {
		try {
			// The cast selects the Appendable overload; without it, the call resolves to this same
			// method and recurses.
			appendTo((Appendable) builder, parts);
		} catch (IOException impossible) {
			// StringBuilder.append never throws IOException, so this branch cannot run.
			throw new AssertionError(impossible);
		}
		return builder;
	}

	/**
	 * Returns a {@code MapJoiner} built from this joiner and the given separator.
	 */
	@CheckReturnValue
	public MapJoiner withKeyValueSeparator(String separator) {
		// The returned MapJoiner pairs this joiner with the key-value separator.
		return new MapJoiner(this, separator);
	}
}
