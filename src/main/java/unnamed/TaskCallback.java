/*
 * Declares the three steps ProgressTask drives, in the order onPrepare, doWork on a background
 * thread, then onComplete.
 */
package unnamed;

public interface TaskCallback {

	public void doWork();

	public void onPrepare();

	public void onComplete();
}
