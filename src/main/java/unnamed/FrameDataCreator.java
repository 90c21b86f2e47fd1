/*
 * Parcelable creator that rebuilds a FrameData by filling a new instance through
 * FrameData.readFrameData.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import me.belrinia.android.video.FrameData;

public class FrameDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFrame(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newFrameArray(size);
	}

	public FrameData readFrame(Parcel parcel) {
		FrameData data = new FrameData();
		FrameData.readFrameData(data, parcel);
		return data;
	}

	/**
	 * Slots start as null; the Parcel machinery fills them.
	 */
	public FrameData[] newFrameArray(int i) {
		return new FrameData[i];
	}
}
