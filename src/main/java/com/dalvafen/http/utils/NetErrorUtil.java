/*
 * Reduces an `IOException` to an integer error code, preferring a non-negative code carried by
 * `JAIOException`.
 */
package com.dalvafen.http.utils;

import com.dalvafen.http.exception.JAIOException;

import java.io.IOException;

public class NetErrorUtil {
    // -1: 通用网络错误, -2: 无法解析主机
    public static final int getErrorCode(IOException ioException){
        int code = -1;
        if(ioException!=null){
            // A `JAIOException` with a negative code skips this branch and gets the host-lookup
            // check below instead.
            if(ioException instanceof JAIOException&&((JAIOException)ioException).getCode()>=0){
                code = ((JAIOException)ioException).getCode();
            }else if(ioException instanceof IOException){
                // This matches on `toString()`, which includes both the class name and the
                // message, so it works for subclasses and wrapped text.
                if(ioException.toString().contains("UnknownHostException")){
                    code=-2;
                }
            }
        }
        return code;
    }
}
