/*
 * Mentions wraps a list of Mention records under the field mention, starting empty. getMention
 * returns that same list, so changes made through it change this object.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class Mentions {
	private List<Mention> mention = new ArrayList<Mention>();

	public Mentions() {

	}

	public Mentions(List<Mention> mention) {
		super();
		this.mention = mention;
	}

	public List<Mention> getMention() {
		return mention;
	}

	public void setMention(List<Mention> mention) {
		this.mention = mention;
	}

	@Override
	public String toString() {
		return "Mentions [mention=" + mention + "]";
	}

}
