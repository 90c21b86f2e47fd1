package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import me.belrinia.android.video.SavedFrames;

/**
 * Parcelable creator for SavedFrames: fills a fresh instance from the parcel; new arrays have null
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

	public SavedFrames readSavedFrames(Parcel parcel) {
		SavedFrames frames = new SavedFrames();
		SavedFrames.readFromParcel(frames, parcel);
		return frames;
	}

	public SavedFrames[] newSavedFramesArray(int i) {
		return new SavedFrames[i];
	}
}
