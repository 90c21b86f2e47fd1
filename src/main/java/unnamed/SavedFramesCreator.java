package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import me.belrinia.android.video.FrameData;

/**
 * Parcelable creator for FrameData: fills a fresh instance from the parcel; new arrays have null
 * slots.
 */
public class SavedFramesCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readSavedFrames(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newSavedFramesArray(size);
	}

	public FrameData readSavedFrames(Parcel parcel) {
		FrameData frames = new FrameData();
		FrameData.readFrameData(frames, parcel);
		return frames;
	}

	public FrameData[] newSavedFramesArray(int i) {
		return new FrameData[i];
	}
}
