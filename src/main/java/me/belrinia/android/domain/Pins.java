/*
 * Envelope pairing an int msg code and a long timestamp with a list of Pin objects. Unlike Pin, it
 * is not Serializable.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class Pins
{
	//msg, timestamp, info[]
	private int msg;
	private long timestamp;
	/**
	 * Empty ArrayList by default. The constructor and setInfo keep the caller's list itself, and
	 * getInfo returns that same list.
	 */
	private List<Pin> info = new ArrayList<Pin>();
	public Pins()
	{
		super();
	}
	public Pins(int msg, long timestamp, List<Pin> info)
	{
		super();
		this.msg = msg;
		this.timestamp = timestamp;
		this.info = info;
	}
	public List<Pin> getInfo()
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
	public void setInfo(List<Pin> info)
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
		return "Pins [msg=" + msg + ", timestamp=" + timestamp + ", info="
				+ info + "]";
	}
	
	
}
