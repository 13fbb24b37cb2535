package com.bravora.modulemain.pojo;

/**
 * The cloud's answer for one uploaded device and model pair: whether it was taken.
 */
public class UploadModelInfo {

    private String device_id;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
