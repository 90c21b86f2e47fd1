/*
 * Boards wraps a list of Board records with an int msg and a long timestamp. info starts empty,
 * but the constructor and setInfo may replace it with any list, null included. Unlike Board, it is
 * not Serializable.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class Boards {

	private int msg;
	private long timestamp;
	private List<Board> info = new ArrayList<Board>();

	public Boards() {

	}

	public Boards(int msg, long timestamp, List<Board> info) {
		super();
		this.msg = msg;
		this.timestamp = timestamp;
		this.info = info;
	}

	public List<Board> getInfo() {
		return info;
	}

	public int getMsg() {
		return msg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setInfo(List<Board> info) {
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
		return "Boards [msg=" + msg + ", timestamp=" + timestamp + ", info="
				+ info + "]";
	}

}
