package com.dalvafen.device.activity.scan;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;

import java.io.IOException;

/**
 * Clears the activity's requestId and moves handling onto the activity's handler, so the UI work
 * runs on that handler's thread.
 */
class DeviceStaticCallback extends ResultCallback<Integer, DeviceStaticInfo>
{
    final CodeScanV2Activity activity;
    final String code;

    DeviceStaticCallback(CodeScanV2Activity activity, String code)
    {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onResultBack(Integer integer, final DeviceStaticInfo deviceStatic,
                             IOException e)
    {
        activity.requestId = 0;
        activity.handler.post(new ShowStaticResultRunnable(this, integer,
                deviceStatic));
    }
}
