package com.dalvafen.http.exception;

import java.io.IOException;

/**
 * An I/O failure of a cloud request that carries the request's error code.
 */
public class JAIOException extends IOException {

    private final int code;

    public JAIOException(int code, String message) {
        super(message);
        this.code = code;
    }

    public JAIOException(String message) {
        this(-1, message);
    }

    public int getCode() {
        return code;
    }
}
