/*
 * Callback that LoadingDialogHandler invokes when the user cancels its loading dialog.
 */
package com.ralsavex.model;

public interface Cancellable {
   public void cancel();
}
