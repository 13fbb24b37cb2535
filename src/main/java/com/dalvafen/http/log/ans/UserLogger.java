/*
 * Collects one user account event, registration by default or the forgot-password flow after
 * setType(1), and turns status, account type and messages into log fields when content is built.
 * Messages are encoded as they arrive, so the chosen type decides their encoding.
 */
package com.dalvafen.http.log.ans;

import android.text.TextUtils;

import com.bravora.commonutils.utils.LogEncodeUtils;

import java.util.ArrayList;
import java.util.List;

public class UserLogger extends CommonANSLogger implements UserCollector {
    private String SOURCE_TAG = "UserReg";

    private boolean mStatus;
    private int accountType;
    private List<String> mMsgList;

    @Override
    public void AccountType(int type) {
        this.accountType = type;
    }

    @Override
    public void Msg(String msg) {
        if (mMsgList == null) {
            mMsgList = new ArrayList<>();
        }

        // setType must run before Msg: the encoder is picked from the current tag, so a message
        // added while the tag is still UserReg stays encrypted with encryptMsg even if the tag
        // changes later.
        if (!TextUtils.isEmpty(msg)) {
            switch (SOURCE_TAG) {
                case "ForgetPsWord":
                    mMsgList.add(LogEncodeUtils.encodeMsg(msg));
                    break;
                case "UserReg":
                default:
                    mMsgList.add(LogEncodeUtils.encryptMsg(msg));
                    break;
            }
        }
    }

    @Override
    public void Status(boolean status) {
        mStatus = status;
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public String getSource() {
        return SOURCE_TAG;
    }

    @Override
    public void setType(int type) {
        switch (type) {
            case 1:
                SOURCE_TAG = "ForgetPsWord";
                break;
            default:
                SOURCE_TAG = "UserReg";
                break;
        }
    }

    @Override
    protected void beforeGenContent() {
        super.beforeGenContent();
        put("Status", mStatus ? "成功" : "失败");

        // Only 1 selects the email label; 0, negative or any other value gives the phone label.
        if (accountType != 1) {
            put("AccountType", "手机");
        } else {
            put("AccountType", "邮箱");
        }

        // Messages reach the log only for a failed event that collected at least one non-empty
        // message.
        if (!mStatus && mMsgList != null && !mMsgList.isEmpty()) {
            put("Msg", mMsgList);
        }
    }
}
