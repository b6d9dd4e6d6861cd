/*
 * Shows and dismisses an indeterminate loading MaterialDialog in response to Handler messages:
 * what 1 shows it, what 2 dismisses it, and any other value is ignored. Because it uses the
 * no-argument Handler constructor, it handles messages on the Looper of the thread that created
 * it, and code on other threads can post to it. When cancelable is true, a user cancel is
 * forwarded to the Cancellable listener.
 */
package com.ralsavex.model;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.R;

public class LoadingDialogHandler extends Handler {

    private MaterialDialog dialog;

    private MaterialDialog.Builder dialogBuilder;

    Cancellable listener;

    private Context context;

    private boolean cancelable;

    public LoadingDialogHandler(Cancellable listener, Context context, boolean cancelable) {
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    private void showDialog() {
        // The dialog is built and shown only while no builder exists. Once the builder has been
        // created, later show messages do nothing, even after a dismiss.
        if (dialogBuilder == null) {
            dialogBuilder = new MaterialDialog.Builder(context)
                    .title("正在加载").content(R.string.please_wait).cancelable(false)
                    .progress(true, 0);
            // Replaces the cancelable(false) set just above with the flag passed to the
            // constructor.
            dialogBuilder.cancelable(cancelable);
            if (cancelable) {
                dialogBuilder.cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.cancel();
                    }
                });
            }
            dialog = dialogBuilder.build();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field turns a repeated dismiss message into a no-op.
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                showDialog();
            }
            break;
            case 2: {
                dismissDialog();
            }
            break;
        }
    }
}
