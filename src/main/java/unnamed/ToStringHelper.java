/*
 * Builds a string such as Name{a=1, b} from a singly linked list of named or unnamed values, kept
 * in the order they were added. head is an empty node, so the add methods only touch tail, and
 * toString walks from head.next. Int and long fields are stored as their decimal strings.
 */
package unnamed;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

public final class ToStringHelper {
    private final String className;
    /**
     * This node holds no value; tail starts on it, so the first addHolder links directly after it.
     */
    private ValueNode head = new ValueNode();
    private ValueNode tail = head;
    private boolean omitNullValues = false;

    /*package*/ ToStringHelper(String className) {
        // A null class name makes checkNotNull throw NullPointerException.
        this.className = Preconditions.checkNotNull(className);
    }

    private ValueNode addHolder() {
        ValueNode valueNode = new ValueNode();
        tail.next = valueNode;
        tail = valueNode;
        return valueNode;
    }

    private ToStringHelper addUnnamedValue(@Nullable Object value) {
        ValueNode valueNode = addHolder();
        valueNode.value = value;
        return this;
    }

    private ToStringHelper addNamedValue(String name, @Nullable Object value) {
        ValueNode valueNode = addHolder();
        valueNode.value = value;
        // A null field name makes checkNotNull throw NullPointerException.
        valueNode.name = Preconditions.checkNotNull(name);
        return this;
    }

    public ToStringHelper addValue(@Nullable Object value) {
        return addUnnamedValue(value);
    }

    public ToStringHelper addIntField(String fieldName, int value) {
        // The int is stored as its decimal string, e.g. 42 as "42", which prints the same as the
        // number would.
        return addNamedValue(fieldName, String.valueOf(value));
    }

    public ToStringHelper addLongField(String fieldName, long value) {
        return addNamedValue(fieldName, String.valueOf(value));
    }

    public ToStringHelper addField(String fieldName, @Nullable Object value) {
        return addNamedValue(fieldName, value);
    }

    /**
     * Returns a string of the form {@code className{name=value, value, ...}}.
     */
    @Override
    public String toString() {
        boolean omitNullValuesSnapshot = omitNullValues;
        StringBuilder builder =
                new StringBuilder(32)
                        .append(className)
                        .append('{');
        String separator = "";
        for (ValueNode valueNode = head.next; valueNode != null;
             valueNode = valueNode.next) {
            // When nulls are omitted, a null-valued node is skipped entirely, together with its
            // separator and name.
            if (!omitNullValuesSnapshot || valueNode.value != null) {
                builder.append(separator);
                // The separator is empty before the first printed value and ", " after it. For
                // example, addField("a", 1) then addValue(null) gives X{a=1, null}.
                separator = ", ";

                if (valueNode.name != null) {
                    builder.append(valueNode.name)
                            .append('=');
                }
                // String.valueOf prints a null value as the text null.
                builder.append(String.valueOf(valueNode.value));
            }
        }
        return builder.append('}').toString();
    }
}
