/*
 * MentionTips holds the list of MentionTip entries. The no-arg constructor starts it empty; the
 * other constructor and the setter store the given list as is, null included.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class MentionTips {
	private List<MentionTip> mentionTip = new ArrayList<MentionTip>();

	public MentionTips() {

	}

	public MentionTips(List<MentionTip> mentionTip) {
		super();
		this.mentionTip = mentionTip;
	}

	public List<MentionTip> getMentionTip() {
		return mentionTip;
	}

	public void setMentionTip(List<MentionTip> mentionTip) {
		this.mentionTip = mentionTip;
	}

	@Override
	public String toString() {
		return "MentionTips [mentionTip=" + mentionTip + "]";
	}

}
