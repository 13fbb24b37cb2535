// Stand-in for the Tencent QBar scan kit (served by no registry): the members the smart scanner calls, decoding with ZXing.
package com.tencent.scanlib.model;

/**
 * Stand-in for the Tencent QBar scan kit: one decoded code, its text.
 */
public class ScanResult {

    private final String data;

    public ScanResult(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
