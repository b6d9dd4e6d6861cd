// Stand-in for the Tencent QQ open SDK, which no registry serves: the error of a QQ call.
package com.tencent.tauth;

/**
 * Error handed to IUiListener.onError.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
