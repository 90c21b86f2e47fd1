/*
 * Dialog with three report choices and a cancel button, shown without a title in the
 * ButtonDialogTheme style. Each choice calls confirmReport on the hosting ActivityPin with 1, 2 or
 * 3, then dismisses. Cancel only dismisses.
 */
package me.belrinia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityPin;

public class ReportFragment extends DialogFragment implements OnClickListener {

    private View rootView;

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set here in onCreate, before the dialog is built, since DialogFragment applies
        // it when the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ButtonDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report, container, false);

        Button button1 = (Button) rootView.findViewById(R.id.button_report_1);
        Button button2 = (Button) rootView.findViewById(R.id.button_report_2);
        Button button3 = (Button) rootView.findViewById(R.id.button_report_3);
        Button cancel = (Button) rootView.findViewById(R.id.button_cancel);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        cancel.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast needs the host to be ActivityPin; another host throws ClassCastException on
            // click. The button's number is the value passed to confirmReport.
            case R.id.button_report_1:
                ((ActivityPin) getActivity()).confirmReport(1);
                dismiss();
                break;
            case R.id.button_report_2:
                ((ActivityPin) getActivity()).confirmReport(2);
                dismiss();
                break;
            case R.id.button_report_3:
                ((ActivityPin) getActivity()).confirmReport(3);
                dismiss();
                break;
            // Cancel dismisses without reporting, then falls through into default, which does
            // nothing.
            case R.id.button_cancel:
                dismiss();
            default:
                break;
        }
    }

}
