/*
 * Callback that receives a DialogFragment from the code that holds it.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.support.v4.app.DialogFragment;

/**
 * DialogFragment 回调
 */
public interface DialogCallback {
  void onDialogFragment(DialogFragment dialogFragment);
}
