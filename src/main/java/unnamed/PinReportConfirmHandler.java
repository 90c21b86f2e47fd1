/*
 * On message 1, reports the target through ActivityPin's fragment, using the report type fixed at
 * construction and the activity's current comment position.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.ActivityPin;

public class PinReportConfirmHandler extends Handler {
    final ActivityPin activity;
    /**
     * The report type is fixed for each handler, so each report type needs its own instance.
     */
    private final int reportType;

    public PinReportConfirmHandler(ActivityPin activity, int reportType) {
        this.activity = activity;
        this.reportType = reportType;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ActivityPin.getPinFragment(activity).reportTarget(reportType, ActivityPin.getCommentPosition(activity));
                // The comment position is reset to -1 after each report.
                ActivityPin.setCommentPosition(activity, -1);
                break;
        }
    }
}
