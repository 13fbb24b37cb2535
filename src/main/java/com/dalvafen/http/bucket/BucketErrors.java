package com.dalvafen.http.bucket;

import android.text.TextUtils;

/**
 * The helper class for the errors of the bucket
 */
public class BucketErrors {

    /**
     * Checks if is the 404 error for "NoSuchKey"
     *
     * @param errorMsg The error message to check
     * @return True for "No such key" error
     */
    public static boolean isNoSuchKeyError(String errorMsg) {
        // Both markers must appear, and a null or empty message gives false. For example,
        // "404NoSuchKey" matches but "404 Not Found" does not.
        return !TextUtils.isEmpty(errorMsg) &&
                errorMsg.contains("404") &&
                errorMsg.contains("NoSuchKey");
    }
}
