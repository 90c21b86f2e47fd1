/*
 * Comments carries a list of Comment records with an int msg and a long timestamp, shaped like
 * Boards and Filters. The info list starts empty for the no-arg constructor; the other constructor
 * and setInfo store any list, null included, and getInfo returns that same list.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class Comments {
	private int msg;
	private long timestamp;
	private List<Comment> info = new ArrayList<Comment>();

	public Comments() {

	}

	public Comments(int msg, long timestamp, List<Comment> info) {
		super();
		this.msg = msg;
		this.timestamp = timestamp;
		this.info = info;
	}

	public List<Comment> getInfo() {
		return info;
	}

	public int getMsg() {
		return msg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setInfo(List<Comment> info) {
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
		return "Comments [msg=" + msg + ", timestamp=" + timestamp + ", info="
				+ info + "]";
	}

}
