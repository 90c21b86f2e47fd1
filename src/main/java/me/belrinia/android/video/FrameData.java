package me.belrinia.android.video;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FrameDataCreator;

public class FrameData implements Parcelable {

	private byte[] data = null;
	private long timestamp = 0;

	public FrameData() {
		data = new byte[0];
		timestamp = 0;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match readFields: timestamp first, then data.
		dest.writeLong(timestamp);
		dest.writeByteArray(data);
	}

	private void readFields(Parcel in) {
		timestamp = in.readLong();
		// readByteArray fills the existing array, and its length must equal the written length.
		in.readByteArray(data);
	}

	public static final Creator<FrameData> CREATOR = new FrameDataCreator();

	public static void readFrameData(FrameData entry, Parcel in) {
		entry.readFields(in);
	}
}
