/*
 * Shows a non-cancelable tip dialog with a success or warning icon, a message and one confirm
 * button. Callers fill the fields through the setters, and initData then resolves each text from a
 * resource id, a plain string or a fallback. Pressing the button dismisses the dialog and then
 * notifies the optional DialogCallback.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.dratatia.ralsavex.R;

public class FeedbackTipDialog extends BaseDialogFragment implements
		View.OnClickListener {
	private boolean isConfirm = false;
	/**
	 * -1 means no resource was set; any other value is used as a string resource id and wins over
	 * msg.
	 */
	private int msgRes = -1;
	private String msg;
	private int positiveTextRes = -1;
	private String positiveText;
	private DialogCallback onClickListener;

	private TextView content_tv;
	private TextView confirm_btn_tv;
	private ImageView tip_iv;

	public static FeedbackTipDialog newInstance() {
		FeedbackTipDialog f = new FeedbackTipDialog();
		f.setStyle(STYLE_NORMAL, R.style.CenterDialog);
		// Because it is not cancelable, back presses and outside taps do not close it, so the
		// confirm button is the way out.
		f.setCancelable(false);
		return f;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_feedback_tip;
	}

	@Override
	protected void initView(View view) {
		tip_iv = (ImageView) view.findViewById(R.id.tip_iv);
		content_tv = (TextView) view.findViewById(R.id.content_tv);
		confirm_btn_tv = (TextView) view.findViewById(R.id.confirm_btn_tv);
	}

	@Override
	protected void initListener() {
		confirm_btn_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (isConfirm) {
			tip_iv.setImageResource(R.drawable.tip_success);
		} else {
			tip_iv.setImageResource(R.drawable.tip_warn);
		}
		// A resource id beats a plain string, which beats the default. After setPositiveText("OK")
		// and setPositiveText(R.string.x), the button shows R.string.x; with neither set, it shows
		// R.string.positive.
		if (positiveTextRes != -1) {
			confirm_btn_tv.setText(positiveTextRes);
		} else if (!TextUtils.isEmpty(positiveText)) {
			confirm_btn_tv.setText(positiveText);
		} else {
			confirm_btn_tv.setText(R.string.positive);
		}
		if (msgRes != -1) {
			content_tv.setText(msgRes);
		} else if (!TextUtils.isEmpty(msg)) {
			content_tv.setText(msg);
		} else {
			// With no resource and a null or empty msg, the text is cleared.
			content_tv.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn_tv:
			// Dismissal is requested before the callback runs, so the callback is handed a dialog
			// that is already closing.
			dismiss();
			if (onClickListener != null) {
				onClickListener.onDialogFragment(this);
			}

			break;

		default:
			break;
		}
	}

	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	public void setMsg(int msg) {
		this.msgRes = msg;
	}

	public void setPositiveText(int positiveText) {
		this.positiveTextRes = positiveText;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public void setOnClickListener(DialogCallback onClickListener) {
		this.onClickListener = onClickListener;
	}

}
