// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk packages), which no registry serves
// under these names: the base of every answer WeChat sends back.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's answer to a request: its kind (getType) and its result code (errCode).
 */
public abstract class BaseResp {

    /** Result codes of errCode. */
    public interface ErrCode {
        /**
         * Only three codes are defined here; WeChat's SDK also defines -1, -3 and -5.
         */
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    private static final String KEY_ERR_CODE = "wx_resp_err_code";

    public int errCode;

    /** Kind of answer: 1 for a sign-in, 5 for a payment. */
    public abstract int getType();

    /** Writes this answer into the extras of the intent that carries it to the app. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
    }

    /** Reads an answer written by toBundle. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }
}
