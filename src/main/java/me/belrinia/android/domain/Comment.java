/*
 * Comment holds one comment: its own id, the pin and user ids, the raw text, a MentionTextMeta
 * whose MentionTips carries the mention entries, a time value and the embedded User. Nothing is
 * derived, and since user_id and user are separate fields, nothing keeps them matching.
 */
package me.belrinia.android.domain;

/**
 * Not Serializable, unlike Board, so casting a Comment object to Serializable, as an Intent extra
 * would need, throws ClassCastException.
 */
public class Comment {
	private long comment_id;
	private long pin_id;
	private long user_id;
	private String raw_text;
	private MentionTextMeta text_meta;
	private long created_at;
	private User user;

	public Comment() {

	}

	public Comment(long comment_id, long pin_id, long user_id,
			String raw_text, MentionTextMeta text_meta, long created_at,
			User user) {
		super();
		this.comment_id = comment_id;
		this.pin_id = pin_id;
		this.user_id = user_id;
		this.raw_text = raw_text;
		this.text_meta = text_meta;
		this.created_at = created_at;
		this.user = user;
	}

	public long getComment_id() {
		return comment_id;
	}

	public long getCreated_at() {
		return created_at;
	}

	public long getPin_id() {
		return pin_id;
	}

	public String getRaw_text() {
		return raw_text;
	}

	public MentionTextMeta getText_meta() {
		return text_meta;
	}

	public User getUser() {
		return user;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public void setPin_id(long pin_id) {
		this.pin_id = pin_id;
	}

	public void setRaw_text(String raw_text) {
		this.raw_text = raw_text;
	}

	public void setText_meta(MentionTextMeta text_meta) {
		this.text_meta = text_meta;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	/**
	 * Nests the text_meta and user strings, so the output grows with the mention list.
	 */
	@Override
	public String toString() {
		return "Comment [comment_id=" + comment_id + ", pin_id=" + pin_id
				+ ", user_id=" + user_id + ", raw_text=" + raw_text
				+ ", text_meta=" + text_meta + ", created_at=" + created_at
				+ ", user=" + user + "]";
	}

}
