package me.belrinia.android.video;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtils;
import unnamed.RecordInfo;

/**
 * One recording: a directory named by its key that holds the recorded parts (one per press of
 * the record button), the object file, the joined temporary video and the final video.
 */
public class MediaObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String outputDirectory;
	/** Number given to the next part, so a removed part's file name is never reused. */
	private int nextIndex;
	private List<MediaPart> mediaParts = new ArrayList<MediaPart>();
	/** Theme chosen in the editor. */
	public RecordInfo mThemeObject;

	public MediaObject(String key, String outputDirectory, int mode) {
		this.key = key;
		this.outputDirectory = outputDirectory;
	}

	/**
	 * Appends a new part, to be written at outputDirectory/index + ext, and returns it.
	 */
	public MediaPart buildMediaPart(int cameraId, String ext) {
		MediaPart part = new MediaPart();
		part.mediaPath = outputDirectory + File.separator + nextIndex++ + ext;
		mediaParts.add(part);
		return part;
	}

	public MediaPart getCurrentPart() {
		return mediaParts.isEmpty() ? null : mediaParts.get(mediaParts.size() - 1);
	}

	public List<MediaPart> getMediaParts() {
		return mediaParts;
	}

	public void removePart(MediaPart part, boolean deleteFile) {
		mediaParts.remove(part);
		if (deleteFile && part != null) {
			FileUtils.deletePathIfExists(part.mediaPath);
		}
	}

	/**
	 * Length in ms of all parts, the one being recorded included.
	 */
	public int getDuration() {
		int duration = 0;
		for (MediaPart part : mediaParts) {
			duration += part.getDuration();
		}
		return duration;
	}

	/**
	 * Length in ms of the finished parts.
	 */
	public int getRealDuration() {
		int duration = 0;
		for (MediaPart part : mediaParts) {
			if (!part.recording) {
				duration += part.duration;
			}
		}
		return duration;
	}

	/** Removes the directory with all its files. */
	public void delete() {
		mediaParts.clear();
		FileUtils.deletePath(outputDirectory, true);
	}

	public String getObjectFilePath() {
		return outputDirectory + File.separator + key + ".obj";
	}

	public String getOutputTempVideoPath() {
		return outputDirectory + File.separator + key + "_temp.mp4";
	}

	public String getOutputVideoPath() {
		return outputDirectory + File.separator + key + ".mp4";
	}

	/**
	 * One press-and-hold of the record button.
	 */
	public static class MediaPart implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mediaPath;
		/** Wall-clock start and end, in ms. */
		public long startTime;
		public long endTime;
		/** Length in ms, set when the part is finished. */
		public int duration;
		public boolean recording;
		/** Marked for deletion (first tap on delete). */
		public boolean remove;

		public int getDuration() {
			if (recording && startTime > 0) {
				return (int) (System.currentTimeMillis() - startTime);
			}
			return duration;
		}
	}
}
