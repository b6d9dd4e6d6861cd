// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk packages), which no registry serves
// under these names: the WeChat sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat sign-in: Req asks for it, Resp carries the answer (a code to log in with, and the state
 * the request sent).
 */
public final class SendAuth {

    private SendAuth() {
    }

    /** Sign-in request. The state comes back unchanged in the answer. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** Sign-in answer. code is set only when errCode is ERR_OK. */
    public static class Resp extends BaseResp {

        private static final String KEY_CODE = "wx_auth_code";
        private static final String KEY_STATE = "wx_auth_state";

        public String code;
        public String state;

        public Resp() {
        }

        /**
         * Reads the answer from the extras of the intent that brought it. Extras that hold no
         * answer (or none at all) leave state null.
         */
        public Resp(Bundle bundle) {
            if (bundle != null) {
                fromBundle(bundle);
            }
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
        }
    }
}
