/*
 * An RxJava subscriber that shows a cancelable loading dialog from onStart and dismisses it on
 * completion or error, leaving onNext to subclasses. All dialog work goes through
 * LoadingDialogHandler messages. Cancelling the dialog calls cancel, which unsubscribes.
 */
package com.ralsavex.model;

import android.content.Context;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import rx.Subscriber;

public abstract class ProgressSubscriber<M> extends Subscriber<M> implements Cancellable {

    private LoadingDialogHandler progressHandler;

    public ProgressSubscriber(Context context) {
        progressHandler = new LoadingDialogHandler(this, context, true);
    }

    /**
     * 显示Loading对话框
     */
    private void showProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void dismissProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(2).sendToTarget();
            // Dropping the handler means the dialog is dismissed at most once, and any later show
            // or dismiss call does nothing.
            progressHandler = null;
        }
    }

    @Override
    public void cancel() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        // The same network toast is shown for every error, whatever its cause.
        ToastUtils.showText("网络不给力");
        dismissProgress();
        LogUtils.debug("ProgressSubscriber","onError() called with: " + "e = [" + e.getMessage() + "]");
    }

}
