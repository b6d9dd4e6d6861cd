/*
 * Dialog fragment base that places a subclass layout inside a shared bottom-dialog frame whose
 * cancel area dismisses it. onCreateView builds the frame, inserts the subclass view and calls
 * initView then initListener; initData follows in onViewCreated. onDestroy hands the fragment to
 * LeakCanary when a watcher exists and unsubscribes the tracked subscription. Pause and resume
 * mark the page end and start with MobclickAgent under toString().
 */
package base.fragment.base.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratatia.ralsavex.R;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;

public abstract class BaseBottomDialogFragment extends DialogFragment {


    protected Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_bottom_base, container, false);
        FrameLayout rootLl = (FrameLayout) rootView.findViewById(R.id.container_fl);

        rootView.findViewById(R.id.cancel_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Inflated with the frame as parent but not attached, so the subclass root gets
        // FrameLayout layout params; addView then attaches it once.
        View innerView = inflater.inflate(getLayoutId(), rootLl, false);
        rootLl.addView(innerView);

        initView(innerView);
        initListener();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so views and listeners are already in place.
        initData();
    }

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract int getLayoutId();

    protected abstract void initView(View innerView);

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = MyApplication.getRefWatcher(getActivity());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.toString());
    }
}
