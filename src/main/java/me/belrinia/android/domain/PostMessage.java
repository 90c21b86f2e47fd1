/*
 * Envelope like Messages and Pins, but info is a single String instead of a list. A default
 * instance has msg 0, timestamp 0 and info null.
 */
package me.belrinia.android.domain;

public class PostMessage
{

	//msg, timestamp, info string
	
	private int msg;
	private long timestamp;
	private String info;
	public PostMessage()
	{
		super();
	}
	public PostMessage(int msg, long timestamp, String info)
	{
		super();
		this.msg = msg;
		this.timestamp = timestamp;
		this.info = info;
	}
	public String getInfo()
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
	public void setInfo(String info)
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
		return "PostMessage [msg=" + msg + ", timestamp=" + timestamp
				+ ", info=" + info + "]";
	}
	
	
}
