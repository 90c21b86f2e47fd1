/*
 * Envelope pairing an int msg code and a long timestamp with a list of Message records. With the
 * no-argument constructor the list starts empty.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class Messages
{

	//msg , timestamp, info
	private int msg;
	private long timestamp;
	/**
	 * Starts as an empty ArrayList, but the three-argument constructor and setInfo store the
	 * caller's list reference as given, null included.
	 */
	private List<Message> info = new ArrayList<Message>();
	public Messages()
	{
		super();
	}
	public Messages(int msg, long timestamp, List<Message> info)
	{
		super();
		this.msg = msg;
		this.timestamp = timestamp;
		this.info = info;
	}
	public List<Message> getInfo()
	{
		return info;
	}
	public int getMsg()
	{
		return msg;
	}
	public long getTimestamp()
	{
		return timestamp;
	}
	public void setInfo(List<Message> info)
	{
		this.info = info;
	}
	public void setMsg(int msg)
	{
		this.msg = msg;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	@Override
	public String toString()
	{
		return "Messages [msg=" + msg + ", timestamp=" + timestamp + ", info="
				+ info + "]";
	}
	
	
}
