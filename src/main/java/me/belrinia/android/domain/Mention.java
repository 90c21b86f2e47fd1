/*
 * Mention records one mention: ids for the mention, the mentioned user, the post, its owner and
 * its author, a posted_at time, a post_type string, start and offset as longs, and the embedded
 * User. Each field is a plain private value with a getter and setter; nothing here ties start and
 * offset to any text.
 */
package me.belrinia.android.domain;

/**
 * Not Serializable, so unlike Board or Filter it cannot be written with Java serialization.
 */
public class Mention {
	private long mention_id;
	private long user_id;
	private long post_owner_id;
	private long post_id;
	private long post_author_id;
	private long posted_at;
	private String post_type;
	private long start;
	private long offset;
	private User user;

	public Mention() {

	}

	/**
	 * The first six parameters are all longs, and start and offset are two more, so a misordered
	 * argument compiles silently. The order matches the field order.
	 */
	public Mention(long mention_id, long user_id, long post_owner_id,
			long post_id, long post_author_id, long posted_at,
			String post_type, long start, long offset, User user) {
		super();
		this.mention_id = mention_id;
		this.user_id = user_id;
		this.post_owner_id = post_owner_id;
		this.post_id = post_id;
		this.post_author_id = post_author_id;
		this.posted_at = posted_at;
		this.post_type = post_type;
		this.start = start;
		this.offset = offset;
		this.user = user;
	}

	public long getMention_id() {
		return mention_id;
	}

	public long getOffset() {
		return offset;
	}

	public long getPost_author_id() {
		return post_author_id;
	}

	public long getPost_id() {
		return post_id;
	}

	public long getPost_owner_id() {
		return post_owner_id;
	}

	public String getPost_type() {
		return post_type;
	}

	public long getPosted_at() {
		return posted_at;
	}

	public long getStart() {
		return start;
	}

	public User getUser() {
		return user;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setMention_id(long mention_id) {
		this.mention_id = mention_id;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setPost_author_id(long post_author_id) {
		this.post_author_id = post_author_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public void setPost_owner_id(long post_owner_id) {
		this.post_owner_id = post_owner_id;
	}

	public void setPost_type(String post_type) {
		this.post_type = post_type;
	}

	public void setPosted_at(long posted_at) {
		this.posted_at = posted_at;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	/**
	 * Includes the whole User through its own toString.
	 */
	@Override
	public String toString() {
		return "Mention [mention_id=" + mention_id + ", user_id=" + user_id
				+ ", post_owner_id=" + post_owner_id + ", post_id=" + post_id
				+ ", post_author_id=" + post_author_id + ", posted_at="
				+ posted_at + ", post_type=" + post_type + ", start=" + start
				+ ", offset=" + offset + ", user=" + user + "]";
	}

}
