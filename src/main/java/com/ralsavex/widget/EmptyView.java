package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands in front of a list while it has nothing to show: a spinner while loading, a
 * "tap to retry" text after an error. showContent hides it again and shows the bound content.
 * A tap in the error state shows the spinner and calls the retry method set by setRetryMethod.
 */
public class EmptyView extends FrameLayout {

    private ProgressBar loadingView;
    private TextView errorView;
    private View contentView;

    private Object retryTarget;
    private String retryMethodName;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        // The spinner and the error text share this frame; show makes exactly one of them visible.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText("加载失败，点击重试");
        errorView.setVisibility(View.GONE);
        // Only the error text listens for taps, so the loading state can't start a retry.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The view this one stands in for, e.g. the list or its pull-to-refresh layout. It is hidden
     * until showContent, and the loading state is shown meanwhile.
     */
    public void bindContentView(View contentView) {
        this.contentView = contentView;
        // bindContentView must come before any show method, because they all change contentView.
        showLoading();
    }

    /**
     * The no-argument method of target that loads the content again. It may be private.
     */
    public void setRetryMethod(Object target, String methodName) {
        this.retryTarget = target;
        this.retryMethodName = methodName;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showContent() {
        setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void show(View state) {
        // INVISIBLE keeps the content's layout space, so the list keeps its size while covered.
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == errorView ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }

    private void retry() {
        // The spinner goes up before the call, so a retry that calls showError before returning
        // ends in the error state.
        showLoading();
        try {
            // getDeclaredMethod finds only a method declared by the target's own class, not an
            // inherited one, and only one with no parameters.
            Method method = retryTarget.getClass().getDeclaredMethod(retryMethodName);
            method.setAccessible(true);
            method.invoke(retryTarget);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // A wrong name, or an exception thrown by the retry method, comes out as an
            // IllegalStateException in the tap handler.
            throw new IllegalStateException(e);
        }
    }
}
