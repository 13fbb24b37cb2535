/*
 * Receives a reply as an integer code, a string and an IOException.
 */
package com.dalvafen.bussiness.event;

import java.io.IOException;

public abstract class DataCallback {

    public abstract void onDataAvailable(int code, String result, IOException e);

}
