/*
 * Builds a configurable tip dialog with a message, a positive button and an optional negative
 * button; the caller sets the texts and the mode through the setters before showing it. initView
 * reads those fields once when the view is created, so setters called later do not change what is
 * shown. A positive or negative tap reports to the DialogButtonListener and then dismisses. A tap
 * on the outside area dismisses unless isCancel is true.
 */
package com.dratatia.ralsavex.ui.fragment.livepush;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

public class TipDialogFragment extends DialogFragment implements OnClickListener {
	public static final String TAG = TipDialogFragment.class.getSimpleName();
	private TextView negative_tv;
	private TextView positive_tv;
	private TextView content_tv;
	private ImageView tip_iv;
	/**
	 * -1 means no resource id was set; then the string field or the default text is used.
	 */
	private int negativeTextRes = -1;
	private int positiveTextRes = -1;
	/**
	 * 0 means unset, in which case the content string is used instead.
	 */
	private int contentRes;
	private String positiveText;
	private String negativeText;
	private String content;
	private DialogButtonListener onClickListener;
	private RelativeLayout cancel_area;
	private boolean isChooseDialog = true;//默认选择框
	private boolean isCancel = false;
	private boolean isBack = false;
	private Context mContext;

	public void IsChooseDialog(boolean isChoose){
		this.isChooseDialog = isChoose;
	}
	/**
	 * When true, onCreateView makes the dialog non-cancelable, so the back key and outside touches
	 * handled by the dialog itself do not close it.
	 */
	public void isBack(boolean isBack){this.isBack = isBack;}
	/**
	 * 点击外部区域时是否保持对话框
	 * @param isCancel true 点击外部区域不关闭，false 点击外部区域关闭
	 */
	public void isCancel(boolean isCancel){
		this.isCancel = isCancel;
	}

	/**
	 * 初始化数据，此方法在onViewCreated中调用。
	 */
	private void initData() {

	}

	private void initListener() {
		negative_tv.setOnClickListener(this);
		positive_tv.setOnClickListener(this);
		cancel_area.setOnClickListener(this);
	}

	private void initView(View parent) {
		tip_iv = (ImageView) parent.findViewById(R.id.tip_iv);
		negative_tv = (TextView) parent.findViewById(R.id.negative_tv);
		positive_tv = (TextView) parent.findViewById(R.id.positive_tv);
		content_tv = (TextView) parent.findViewById(R.id.content_tv);
		cancel_area = (RelativeLayout) parent.findViewById(R.id.cancel_area);
		// A non-choose dialog has only the positive button and shows the success icon. The default
		// choose dialog shows both buttons with the warn icon.
		if(!isChooseDialog){
			negative_tv.setVisibility(View.GONE);
			tip_iv.setImageResource(R.drawable.tip_success);
		}else{
			negative_tv.setVisibility(View.VISIBLE);
			tip_iv.setImageResource(R.drawable.tip_warn);
		}
		// Text priority is a resource id, then a non-empty custom string, then the default. For
		// example, setPositiveText("OK") with no id set shows "OK".
		if (positiveTextRes != -1) {//资源id
			positive_tv.setText(positiveTextRes);
		} else if (!TextUtils.isEmpty(positiveText)) {//自定义字符串
			positive_tv.setText(positiveText);
		} else {//默认的确定字符串
			positive_tv.setText(R.string.positive);
		}

		// The negative button follows the same id, then string, then default order, even when it
		// is hidden.
		if (negativeTextRes != -1) {
			negative_tv.setText(negativeTextRes);
		} else if (!TextUtils.isEmpty(negativeText)) {
			negative_tv.setText(negativeText);
		} else {
			negative_tv.setText(R.string.negative);
		}
		if (contentRes != 0) {//资源id
			// The message is parsed as HTML, so markup in it is rendered rather than shown as
			// text.
			content_tv.setText(Html.fromHtml(getString(contentRes)));
		} else {
			content_tv.setText(Html.fromHtml(content));
		}
	}

	public static TipDialogFragment newInstance() {
		TipDialogFragment f = new TipDialogFragment();
		f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CenterDialog);
		return f;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancel_area://处理外部区域取消问题
			if(!isCancel){
				dismiss();
			}
			break;
		case R.id.positive_tv:
			// The listener is called before dismiss, so it still receives a showing dialog; with
			// no listener the tap only dismisses.
			if (onClickListener != null) {
				onClickListener.onPositiveClick(this);
			}
			dismiss();
			break;
		case R.id.negative_tv:
			if (onClickListener != null) {
				onClickListener.onNegativeClick(this);
			}
			dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = (Context) getActivity();
		View  rootView = inflater.inflate(R.layout.dialog_tip, container, false);
		initView(rootView);
		initListener();
		if(isBack){
			setCancelable(false);
		}
		if(isBack){
			setCancelable(false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	/**
	 * The resource id wins over any string set with setMsg(String).
	 */
	public void setMsg(int id) {
		contentRes = id;
	}

	public void setMsg(String msg) {
		content = msg;
	}

	public void setNegativeText(int id) {
		negativeTextRes = id;
	}

	public void setNegativeText(String msg) {
		negativeText = msg;
	}

	public void setOnClickListener(DialogButtonListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setPositiveText(int id) {
		positiveTextRes = id;
	}

	public void setPositiveText(String msg) {
		positiveText = msg;
	}

}
