package unnamed;

/**
 * One name/value entry in ToStringHelper's linked list; name is null for unnamed values.
 */
final class ValueNode {
	String name;
	Object value;
	ValueNode next;
}
