package com.bravora.commonutils.base;

/**
 * Told the result of a command sent to a device: the device's id, the result code and the
 * device's own error code.
 */
public interface CommandCallback {

    void onCommandResult(String uid, int result, int otherErrCode);
}
