/*
 * A base RxJava subscriber with default handling: completion is only logged, and every error shows
 * a network toast and is logged. Subclasses supply onNext.
 */
package com.ralsavex.model;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import rx.Subscriber;

public abstract class SubscriberAdapter<S> extends Subscriber<S> {


    @Override
    public void onCompleted() {
        LogUtils.debug("SubscriberAdapter","onCompleted() called with: " + "");
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showText("网络不给力");
        LogUtils.debug("SubscriberAdapter","onError() called with: " + "e = [" + e.getMessage() + "]");
    }
}
