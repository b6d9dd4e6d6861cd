// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk packages), which no registry serves
// under these names: the WeChat Pay answer.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat Pay answer: errCode 0 paid, -1 failed, -2 cancelled.
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
