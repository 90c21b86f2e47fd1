/*
 * Holds one notification record: who caused it, what kind it is, and the pin or comment it points
 * at, as raw ids and as optional embedded User and Pin objects. All state is plain fields set
 * through the constructors or setters. Nothing is computed or validated, so callers decide which
 * of the id and object pairs are filled.
 */
package me.belrinia.android.domain;

public class Message
{
	//feed_id 消息id user_id 消息来源用户id type 消息类别
	//pin_id like the pin id comment_id comment
	//create_at 消息创建时间 isview 1已被查看
	private long feed_id;
	private long user_id;
	/**
	 * Independent of user_id: setUser does not change user_id and setUser_id does not change user,
	 * so a record can carry only the id, only the object, or both.
	 */
	private User user;
	private String type;
	private long pin_id;
	/**
	 * Set separately from pin_id in the same way, so the two can disagree or be left at null and
	 * 0.
	 */
	private Pin pin;
	private long comment_id;
	private String comment;
	private long create_at;
	private int isview;
	public Message()
	{
		super();
	}
	public Message(long feed_id, long user_id, User user, String type,
			long pin_id, Pin pin, long comment_id, String comment,
			long create_at, int isview)
	{
		super();
		this.feed_id = feed_id;
		this.user_id = user_id;
		this.user = user;
		this.type = type;
		this.pin_id = pin_id;
		this.pin = pin;
		this.comment_id = comment_id;
		this.comment = comment;
		this.create_at = create_at;
		this.isview = isview;
	}
	public String getComment()
	{
		return comment;
	}
	public long getComment_id()
	{
		return comment_id;
	}
	public long getCreate_at()
	{
		return create_at;
	}
	public long getFeed_id()
	{
		return feed_id;
	}
	public int getIsview()
	{
		return isview;
	}
	public Pin getPin()
	{
		return pin;
	}
	public long getPin_id()
	{
		return pin_id;
	}
	public String getType()
	{
		return type;
	}
	public User getUser()
	{
		return user;
	}
	public long getUser_id()
	{
		return user_id;
	}
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	public void setComment_id(long comment_id)
	{
		this.comment_id = comment_id;
	}
	public void setCreate_at(long create_at)
	{
		this.create_at = create_at;
	}
	public void setFeed_id(long feed_id)
	{
		this.feed_id = feed_id;
	}
	public void setIsview(int isview)
	{
		this.isview = isview;
	}
	public void setPin(Pin pin)
	{
		this.pin = pin;
	}
	public void setPin_id(long pin_id)
	{
		this.pin_id = pin_id;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setUser(User user)
	{
		this.user = user;
	}
	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}
	/**
	 * Null fields such as user, pin, type or comment print as the word null, and user and pin
	 * contribute their own toString output.
	 */
	@Override
	public String toString()
	{
		return "Message [feed_id=" + feed_id + ", user_id=" + user_id
				+ ", user=" + user + ", type=" + type + ", pin_id=" + pin_id
				+ ", pin=" + pin + ", comment_id=" + comment_id + ", comment="
				+ comment + ", create_at=" + create_at + ", isview=" + isview
				+ "]";
	}
	
	
}
