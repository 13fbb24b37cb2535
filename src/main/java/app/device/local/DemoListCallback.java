/*
 * Wraps the demo-list callback from LocalDeviceController.queryDevicePage so that results are also
 * kept locally. A code of 1 with non-null data has the data's string written with event 15 under a
 * null token and the number 1, then is forwarded. A code of -1 is not forwarded; event 14 is sent
 * instead, and its answer comes back through DemoDataCallback. Any other code is forwarded
 * unchanged.
 */
package app.device.local;

import android.util.Log;

import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;
import java.lang.reflect.Type;

class DemoListCallback<T extends BaseInfo> extends ResultCallback<Integer, T> {

    final Type typeOfObjectT;
    final ResultCallback<Integer, T> callback;

    DemoListCallback(LocalDeviceController localdevicecontroller, Type type, ResultCallback<Integer, T> resultcallback) {
        super();
        typeOfObjectT = type;
        callback = resultcallback;
    }

    @Override
    public void onResultBack(Integer code, T data, IOException exception) {
        if (code == -1) { // 失败时从本地取
            Log.d("LocalDeviceController", "getDemoList onFailure: get from local");
            EventDispatcher.sendTo(14, new DemoDataCallback(this), null, 1);
        } else if (code == 1) { // 成功需要本地化一份
            if(data != null) {
                EventDispatcher.send(15, null, 1, data.toString());
            }
            callback.onResultBack(code, data, exception);
        } else {
            callback.onResultBack(code, data, exception);
        }
    }
}
