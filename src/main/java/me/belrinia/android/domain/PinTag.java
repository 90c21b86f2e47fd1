/*
 * Serializable pair of int values, start and offset, which Text_meta collects into a list. Both
 * default to 0 with the no-argument constructor.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

public class PinTag implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int start;
	private int offset;
	public PinTag()
	{
		super();
	}
	public PinTag(int start, int offset)
	{
		super();
		this.start = start;
		this.offset = offset;
	}
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	public int getOffset()
	{
		return offset;
	}
	public int getStart()
	{
		return start;
	}
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	public void setStart(int start)
	{
		this.start = start;
	}
	/**
	 * Prints with the prefix Tags, the same prefix Tags.toString uses, so log lines from the two
	 * classes look alike.
	 */
	@Override
	public String toString()
	{
		return "Tags [start=" + start + ", offset=" + offset + "]";
	}
	
	
}
