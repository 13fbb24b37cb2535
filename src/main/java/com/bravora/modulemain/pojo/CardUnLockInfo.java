package com.bravora.modulemain.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud's answer to a SIM card unlock request: ack 200 when the card was unlocked.
 */
public class CardUnLockInfo extends BaseInfo {

    private int ack;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }
}
