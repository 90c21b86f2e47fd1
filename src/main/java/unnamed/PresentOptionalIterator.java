package unnamed;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;

import java.util.Iterator;

class PresentOptionalIterator extends AbstractIterator<Object> {
	private final Iterator optionals;

	PresentOptionalIterator(IterableWrapper outer1) {
		super();
		this.outer = outer1;
		this.optionals = Preconditions.checkNotNull(outer.source.iterator());
	}

	@Override
	protected Object computeNext() {
		while (this.optionals.hasNext()) {
			Optional localOptional = (Optional) this.optionals.next();
			if (localOptional.isPresent()) {
				return localOptional.get();
			}
		}
		return endOfData();
	}

	final IterableWrapper outer;
}
