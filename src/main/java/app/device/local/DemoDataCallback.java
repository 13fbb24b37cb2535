/*
 * Receives the stored demo-list data that DemoListCallback asks for after a failed query, and
 * hands its code and string to HttpRequestBase.dispatchResponse with the wrapped callback's type
 * and callback.
 */
package app.device.local;

import app.device.api.HttpRequestBase;

import com.dalvafen.bussiness.event.DataCallback;

import java.io.IOException;

class DemoDataCallback extends DataCallback {

    final DemoListCallback<?> listCallback;

    DemoDataCallback(DemoListCallback<?> demolistcallback) {
        super();
        listCallback = demolistcallback;
    }

    @Override
    public void onDataAvailable(int code, String data, IOException exception) {
        HttpRequestBase.dispatchResponse(code, data, listCallback.typeOfObjectT, listCallback.callback);
    }
}
