/*
 * An AlertDialog.Builder that builds straight into one CustomDialog created at construction,
 * instead of into the builder's stored parameters. The title, view and button overrides forward to
 * methods that set fields on that dialog. create() hands back the same instance. The
 * positive-button overrides route to the neutral button via setButton3, and the negative ones
 * route to setButton. Builder methods not overridden here, such as setMessage, store into the
 * superclass and do not reach the returned dialog; setMessageText writes to the dialog directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * 一个AlertDialog的Builder
 * @see android.app.AlertDialog.Builder 
 */
public class DialogBuilder extends AlertDialog.Builder {
    private CustomDialog dialog;
    private Context      context;

    public DialogBuilder(Context context) {
        super(context);
        // The dialog exists from the start, so getWindow and getDialog work before create().
        this.dialog = new CustomDialog(context);
        this.context = context;
        // Dialogs from this builder start with touch-outside cancelling turned off.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public Window getWindow() {
        return this.dialog.getWindow();
    }

    /**
     * The resource id is resolved to a string through the context's Resources before being set as
     * the title.
     */
    public DialogBuilder setTitleId(int resId) {
        this.dialog.setTitle(this.context.getResources()
                                          .getString(resId));
        return this;
    }

    /**
     * Uses setButton3, the same slot that setPositiveButton is redirected to.
     */
    public DialogBuilder addNeutralButton(int resId, DialogInterface.OnClickListener listener) {
        this.dialog.setButton3(this.context.getResources()
                                           .getString(resId), listener);
        return this;
    }

    public DialogBuilder setCustomView(View view) {
        this.dialog.setView(view);
        return this;
    }

    public DialogBuilder setTitleText(CharSequence text) {
        this.dialog.setTitle(text);
        return this;
    }

    public DialogBuilder addNeutralButtonText(CharSequence text,
                                      DialogInterface.OnClickListener listener) {
        this.dialog.setButton3(text, listener);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Uses dialog.setButton, which both setNegativeButton overloads forward to.
     */
    public DialogBuilder addNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        this.dialog.setButton(this.context.getResources()
                                          .getString(resId), listener);
        return this;
    }

    public DialogBuilder setMessageText(CharSequence text) {
        this.dialog.setMessageText(text);
        return this;
    }

    public DialogBuilder addNegativeButtonText(CharSequence text,
                                       DialogInterface.OnClickListener listener) {
        this.dialog.setButton(text, listener);
        return this;
    }

    /**
     * dialog is set in the constructor and never reassigned here, so the null branch only returns
     * false defensively.
     */
    public boolean isShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    public CustomDialog getDialog() {
        return this.dialog;
    }
    /**
     * Each call returns the same CustomDialog, so every create() shares one dialog and its state.
     */
    @Override
    public AlertDialog create() {
        return getDialog();
    }
    @Override
    public AlertDialog.Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return addNegativeButton(resId, listener);
    }
    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return addNegativeButtonText(text, listener);
    }
    /**
     * Positive buttons are placed in the neutral slot via addNeutralButton.
     */
    @Override
    public AlertDialog.Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return addNeutralButton(resId, listener);
    }
    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return addNeutralButtonText(text, listener);
    }
    @Override
    public AlertDialog.Builder setTitle(int resId) {
        return setTitleId(resId);
    }
    @Override
    public AlertDialog.Builder setView(View view) {
        return setCustomView(view);
    }
    @Override
    public AlertDialog.Builder setTitle(CharSequence text) {
        return setTitleText(text);
    }
}
