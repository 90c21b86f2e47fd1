/*
 * Walks the outer wrapper's source of Guava Optionals and yields only the values that are present,
 * skipping absent ones; AbstractIterator manages hasNext/next around computeNext.
 */
package unnamed;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;

import java.util.Iterator;

class PresentOptionalIterator extends AbstractIterator<Object> {
	private final Iterator optionals;

	PresentOptionalIterator(IterableWrapper outer) {
		super();
		this.outer = outer;
		// Throws NullPointerException at construction if the source gives back a null iterator.
		this.optionals = Preconditions.checkNotNull(outer.source.iterator());
	}

	@Override
	protected Object computeNext() {
		while (this.optionals.hasNext()) {
			Optional optional = (Optional) this.optionals.next();
			if (optional.isPresent()) {
				return optional.get();
			}
		}
		return endOfData();
	}

	final IterableWrapper outer;
}
