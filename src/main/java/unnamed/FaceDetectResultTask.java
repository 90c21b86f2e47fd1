/*
 * Runs on the cropper's handler after FaceDetectTask finishes. It flags whether more than one face
 * was counted, adds the default square highlight, redraws, and focuses the first highlight in the
 * view.
 */
package unnamed;

class FaceDetectResultTask implements Runnable
	{
		final FaceDetectTask task;

		FaceDetectResultTask(FaceDetectTask task)
		{
			this.task=task;
		}

		public void run()
		{
			task.owner.faceFound = task.faceCount > 1;
			task.updateHighlight();
			task.owner.cropView.invalidate();
			// The focus step runs only when the view holds at least one highlight; index 0 is the
			// one taken.
			if (task.owner.cropView.highlightViews.size() > 0)
			{
				task.owner.cropHighlight = task.owner.cropView.highlightViews.get(0);
				task.owner.cropHighlight.setFocus(true);
			}
		}
	}
