// Stand-in for a loading-dialog library that the translate album calls by an invented name and
// that is not served: a plain dialog with a spinning progress bar, shown until it is dismissed.
package com.dialog.builder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class DialogBuilder {
    private final Dialog dialog;

    private DialogBuilder(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static DialogBuilder create(Activity activity) {
        return new DialogBuilder(activity);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
