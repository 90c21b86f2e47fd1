package unnamed;

/**
 * The joiner returned by Joiner.useForNull: null parts are written as nullText, all others as the
 * outer joiner writes them.
 */
class NullFallbackJoiner extends Joiner {
	private final Joiner outer;
	private final String nullText;

	NullFallbackJoiner(Joiner outer, Joiner prototype, String nullText) {
		super(prototype);
		this.outer = outer;
		this.nullText = nullText;
	}

	@Override
	CharSequence toCharSequence(Object o) {
		return (o == null) ? nullText : outer.toCharSequence(o);
	}

	@Override
	public Joiner useForNull(String nullText) {
		throw new UnsupportedOperationException("already specified useForNull");
	}
}
