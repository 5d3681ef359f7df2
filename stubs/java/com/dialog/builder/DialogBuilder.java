// Stand-in for a dialog library that the translate album calls by an invented name and that could
// not be identified: it keeps the settings it is given and shows nothing, since the caller never
// dismisses it.
package com.dialog.builder;

import android.app.Activity;

public class DialogBuilder {
    private final Activity activity;
    private boolean cancelable = true;

    private DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static DialogBuilder create(Activity activity) {
        return new DialogBuilder(activity);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder show() {
        return this;
    }
}
