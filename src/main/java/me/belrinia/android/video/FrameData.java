/*
 * Holds one frame's bytes with their timestamp and writes them to a Parcel, timestamp first and
 * bytes second. readFrameData refills an instance in the same order through readFields, so
 * writeToParcel and readFields must stay in step.
 */
package me.belrinia.android.video;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FrameDataCreator;

public class FrameData implements Parcelable {

	private byte[] data = null;
	private long timestamp = 0;

	/**
	 * The default frame has a zero-length array rather than null.
	 */
	public FrameData() {
		data = new byte[0];
		timestamp = 0;
	}

	public FrameData(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

	public byte[] getFrameBytes() {
		return data;
	}

	public long getTimeStamp() {
		return timestamp;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timestamp);
		dest.writeByteArray(data);
	}

	private void readFields(Parcel in) {
		timestamp = in.readLong();
		data = in.createByteArray();
	}

	public static final Creator<FrameData> CREATOR = new FrameDataCreator();

	public static void readFrameData(FrameData entry, Parcel in) {
		entry.readFields(in);
	}
}
