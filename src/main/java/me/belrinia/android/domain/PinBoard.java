/*
 * Describes a board that groups pins, with its owner id, title, description, a seq int, two
 * counters, two timestamps and a privacy flag. Pin embeds it, and it implements Serializable so it
 * can be written along with a Pin. All fields are plain values with no validation or derived
 * state.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

public class PinBoard implements Serializable
{

	/**
	 * Fixed at 1, so field changes keep older serialized boards readable, with missing fields left
	 * at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private long board_id;
	private long user_id;
	private String title;
	private String description;
	private int seq;
	/**
	 * pin_count and follow_count are stored values; nothing here recounts them from actual pins or
	 * followers.
	 */
	private long pin_count;
	private long follow_count;
	private long created_at;
	private long updated_at;
	private int is_private;

	public PinBoard()
	{
		super();
	}

	/**
	 * Parameters follow field declaration order. The run of four longs from pin_count to
	 * updated_at still compiles when two of them are swapped, so check each position.
	 */
	public PinBoard(long board_id, long user_id, String title,
			String description, int seq, long pin_count, long follow_count,
			long created_at, long updated_at, int is_private)
	{
		super();
		this.board_id = board_id;
		this.user_id = user_id;
		this.title = title;
		this.description = description;
		this.seq = seq;
		this.pin_count = pin_count;
		this.follow_count = follow_count;
		this.created_at = created_at;
		this.updated_at = updated_at;
		this.is_private = is_private;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public long getBoard_id()
	{
		return board_id;
	}

	public long getCreated_at()
	{
		return created_at;
	}

	public String getDescription()
	{
		return description;
	}

	public long getFollow_count()
	{
		return follow_count;
	}

	public int getIs_private()
	{
		return is_private;
	}

	public long getPin_count()
	{
		return pin_count;
	}

	public int getSeq()
	{
		return seq;
	}

	public String getTitle()
	{
		return title;
	}

	public long getUpdated_at()
	{
		return updated_at;
	}

	public long getUser_id()
	{
		return user_id;
	}

	public void setBoard_id(long board_id)
	{
		this.board_id = board_id;
	}

	public void setCreated_at(long created_at)
	{
		this.created_at = created_at;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setFollow_count(long follow_count)
	{
		this.follow_count = follow_count;
	}

	public void setIs_private(int is_private)
	{
		this.is_private = is_private;
	}

	public void setPin_count(long pin_count)
	{
		this.pin_count = pin_count;
	}

	public void setSeq(int seq)
	{
		this.seq = seq;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUpdated_at(long updated_at)
	{
		this.updated_at = updated_at;
	}

	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}

	/**
	 * The output begins with Board, not PinBoard, so log searches for the class name will not
	 * match it. A null title or description prints as null.
	 */
	@Override
	public String toString()
	{
		return "Board [board_id=" + board_id + ", user_id=" + user_id
				+ ", title=" + title + ", description=" + description + ", seq="
				+ seq + ", pin_count=" + pin_count + ", follow_count="
				+ follow_count + ", created_at=" + created_at
				+ ", updated_at=" + updated_at + ", is_private=" + is_private
				+ "]";
	}

}
