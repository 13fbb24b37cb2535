// Stand-in for the Tencent QBar scan kit (served by no registry): the members the smart scanner calls, decoding with ZXing.
package com.tencent.scanlib.kit;

import com.tencent.scanlib.model.ScanResult;

/**
 * Stand-in for the Tencent QBar scan kit (not served by any registry): the answer to decoding one
 * picture, a code found or a failure.
 */
public interface QBarSdkCallback {

    void onFail(int code, String msg);

    void onIdentityResult(ScanResult scanResult);
}
