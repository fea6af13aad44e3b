/*
 * Builds a cancelable progress dialog that shows the app's loading string. The caller must call
 * show() on the returned dialog.
 */
package com.norledor.base.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norledor.base.R;

public class LoadingDialog {

    public static ProgressDialog create(Activity context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setCancelable(true);

        return dialog;
    }
}
