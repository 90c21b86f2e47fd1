/*
 * Wraps an Iterable; each iterator() call builds a new PresentOptionalIterator over this wrapper,
 * which holds the source.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper implements Iterable {
	final Iterable source;

	public IterableWrapper(Iterable iterable) {
		source = iterable;
	}

	@Override
	public Iterator iterator() {
		return new PresentOptionalIterator(this);
	}
}
