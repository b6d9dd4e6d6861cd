/*
 * Lazily created singleton that builds a fresh loading dialog on each call. The dialog wraps its
 * content, uses the loading_dialog style, and has a back-key cancelable flag set by the caller.
 */
package com.ralsavex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratatia.ralsavex.R;

/**
 * 加载等待对话框 显示控制器
 */
public class LoadingDialogFactory {
    private static LoadingDialogFactory instance = null;

    private LoadingDialogFactory() {
    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static LoadingDialogFactory getInstance() {
        if (instance == null) {
            instance = new LoadingDialogFactory();
        }
        return instance;
    }

    /**
     * 设置 Dialog 属性
     * 
     * @param context
     *            上下文
     * @param cancelable
     *            是否可取消
     */
    public Dialog createDialog(Context context, boolean cancelable) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);// 获取LayoutInflater实例
        View dialogView = layoutInflater.inflate(R.layout.layout_loading_dialog, null);
        // Only the dialog_view layout found inside the inflated view becomes the dialog's content.
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.dialog_view);// 加载布局

        // A new Dialog is made per call; the caller shows and dismisses it.
        Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建Dialog对象
        dialog.setCancelable(cancelable);// 是否能用返回键取消
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return dialog;
    }
}
