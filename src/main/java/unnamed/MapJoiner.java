/*
 * Writes map entries as text: each entry becomes key, key-value separator, value, and entries are
 * joined with the Joiner's separator, with none before the first or after the last. The Map,
 * Iterable and StringBuilder overloads all funnel into the Iterator and Appendable version, which
 * does the writing.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class MapJoiner {
    private final Joiner joiner;
    private final String keyValueSeparator;

    /**
     * Only the key-value separator is null-checked here, so a null one fails at construction
     * rather than at the first append.
     */
    MapJoiner(Joiner joiner, String keyValueSeparator) {
        this.joiner = joiner;
        this.keyValueSeparator = Preconditions.checkNotNull(keyValueSeparator);
    }

    public <A extends Appendable> A appendTo(A appendable, Iterator<? extends Map.Entry<?, ?>> parts) throws IOException {
        Preconditions.checkNotNull(appendable);
        // An empty iterator appends nothing. With separator "," and key-value separator "=",
        // entries a=1 then b=2 give "a=1,b=2".
        if (parts.hasNext()) {
            Map.Entry<?, ?> entry = parts.next();
            appendable.append(this.joiner.toCharSequence(entry.getKey()));
            appendable.append(this.keyValueSeparator);
            appendable.append(this.joiner.toCharSequence(entry.getValue()));
            while (parts.hasNext()) {
                appendable.append(this.joiner.separator);
                entry = parts.next();
                appendable.append(this.joiner.toCharSequence(entry.getKey()));
                appendable.append(this.keyValueSeparator);
                appendable.append(this.joiner.toCharSequence(entry.getValue()));
            }
        }
        return appendable;
    }

    public StringBuilder appendTo(StringBuilder builder, Iterable<? extends Map.Entry<?, ?>> parts) {
        return appendTo(builder, parts.iterator());
    }

    public StringBuilder appendTo(StringBuilder builder, Iterator<? extends Map.Entry<?, ?>> parts) {
        try {
            appendTo((Appendable) builder, parts);
            return builder;
        } catch (IOException impossible) {
            throw new AssertionError(impossible);
        }
    }

    public StringBuilder appendTo(StringBuilder builder, Map<?, ?> map) {
        // Entry order is the map's own iteration order.
        return appendTo(builder, map.entrySet());
    }
}
