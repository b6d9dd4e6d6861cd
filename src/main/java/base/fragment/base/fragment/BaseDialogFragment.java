package base.fragment.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsavex.utils.DeviceInfoUtils;
import com.dratatia.ralsavex.R;
import com.squareup.leakcanary.RefWatcher;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Subscription subscription;
    protected final CompositeSubscription pendingSubscriptions = new CompositeSubscription();
    protected View rootView;
    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.dialog_base, container, false);
        RelativeLayout rootLl = (RelativeLayout) rootView.findViewById(R.id.root_rl);

        // A tap on the outer dimmed area dismisses only when isCancelable is true.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }
            }
        });

        // The subclass layout sits inside root_rl; initView and initListener run before the view
        // is returned.
        View view = inflater.inflate(getLayoutId(), rootLl, false);
        rootLl.addView(view);
        initView(view);
        initListener();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }


    protected abstract void initData();

    protected abstract void initListener();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // dismiss() is called again in onDestroy to close the dialog if it is still showing. Only
        // then: a dialog fragment still added when its activity is destroyed goes with it, and a
        // dismiss() there throws.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }

        RefWatcher refWatcher = MyApplication.getRefWatcher(getActivity());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // Clears every subscription collected in pendingSubscriptions as well as the single
        // subscription field.
        pendingSubscriptions.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceInfoUtils.onPauseFragment(this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceInfoUtils.onResumeFragment(this.toString());
    }

    /**
     * Kept locally for the outer dimmed area; setCancelable below also passes the flag to the
     * superclass, so the platform dialog's own cancelable flag follows it.
     */
    boolean isCancelable = true;

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        isCancelable = cancelable;
    }
}
