/*
 * Envelope with an int msg code and a long timestamp that holds two separate Tag lists,
 * banner_tags and other_tags. Nothing here stops the same Tag from appearing in both.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class Tags
{

	private int msg;
	private long timestamp;
	/**
	 * Both lists start empty, but the constructor and setters store whatever reference they are
	 * given, and the getters return the stored list itself.
	 */
	private List<Tag> banner_tags = new ArrayList<Tag>();
	private List<Tag> other_tags = new ArrayList<Tag>();
	public Tags()
	{
		super();
	}
	public Tags(int msg, long timestamp, List<Tag> banner_tags,
			List<Tag> other_tags)
	{
		super();
		this.msg = msg;
		this.timestamp = timestamp;
		this.banner_tags = banner_tags;
		this.other_tags = other_tags;
	}
	public List<Tag> getBanner_tags()
	{
		return banner_tags;
	}
	public int getMsg()
	{
		return msg;
	}
	public List<Tag> getOther_tags()
	{
		return other_tags;
	}
	public long getTimestamp()
	{
		return timestamp;
	}
	public void setBanner_tags(List<Tag> banner_tags)
	{
		this.banner_tags = banner_tags;
	}
	public void setMsg(int msg)
	{
		this.msg = msg;
	}
	public void setOther_tags(List<Tag> other_tags)
	{
		this.other_tags = other_tags;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	@Override
	public String toString()
	{
		return "Tags [msg=" + msg + ", timestamp=" + timestamp
				+ ", banner_tags=" + banner_tags + ", other_tags=" + other_tags
				+ "]";
	}
	
	
}
