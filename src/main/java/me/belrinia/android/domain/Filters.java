/*
 * Filters wraps a list of Filter records with an int msg and a long timestamp. Unlike Boards and
 * Comments it is Serializable, so the whole object can go through Java serialization as long as
 * each Filter in the list does too.
 */
package me.belrinia.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Filters implements Serializable {

	private static final long serialVersionUID = 1L;

	private int msg;
	private long timestamp;
	/**
	 * Empty by default; getInfo returns this same list, not a copy.
	 */
	private List<Filter> info = new ArrayList<Filter>();

	public Filters() {

	}

	public Filters(int msg, long timestamp, List<Filter> info) {
		super();
		this.msg = msg;
		this.timestamp = timestamp;
		this.info = info;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public List<Filter> getInfo() {
		return info;
	}

	public int getMsg() {
		return msg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setInfo(List<Filter> info) {
		this.info = info;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "Filters [msg=" + msg + ", timestamp=" + timestamp + ", info="
				+ info + "]";
	}

}
