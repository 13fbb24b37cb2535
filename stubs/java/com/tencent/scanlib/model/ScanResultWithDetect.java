// Stand-in for the Tencent QBar scan kit (served by no registry): the members the smart scanner calls, decoding with ZXing.
package com.tencent.scanlib.model;

/**
 * Stand-in for the Tencent QBar scan kit: a code found in a camera frame.
 */
public class ScanResultWithDetect {

    private final ScanResult scanResult;

    public ScanResultWithDetect(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }
}
