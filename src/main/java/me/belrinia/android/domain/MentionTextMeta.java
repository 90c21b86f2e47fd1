/*
 * MentionTextMeta only wraps one MentionTips under the mentions field. That field is null unless
 * set, so callers reaching the mention list must check it.
 */
package me.belrinia.android.domain;

public class MentionTextMeta {
	private MentionTips mentions;

	public MentionTextMeta() {

	}

	public MentionTextMeta(MentionTips mentions) {
		super();
		this.mentions = mentions;
	}

	public MentionTips getMentions() {
		return mentions;
	}

	public void setMentions(MentionTips mentions) {
		this.mentions = mentions;
	}

	@Override
	public String toString() {
		return "MentionTextMeta [mentions=" + mentions + "]";
	}

}
