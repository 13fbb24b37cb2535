package com.dalvafen.modulelogin.business.callback;

/**
 * Implemented by the login fragments so that the login page can ask whether the user agreed to
 * the user agreement and privacy policy, and tick the box once they agree in the tip dialog.
 */
public interface LoginProtocolCallback {

    boolean isProtocolChecked();

    void agreeProtocol();
}
