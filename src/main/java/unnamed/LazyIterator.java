package unnamed;

import com.google.common.collect.AbstractIterator;

/**
 * Iterator whose subclasses compute each element on demand with computeNext() and end it with
 * endOfData().
 */
abstract class LazyIterator extends AbstractIterator<Object> {
}
