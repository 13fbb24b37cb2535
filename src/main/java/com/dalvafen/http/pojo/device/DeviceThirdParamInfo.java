/*
 * Response holding a device's third-party parameters as one string, which this class stores and
 * returns without parsing.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * A device's third-party (LinkVisual) parameters.
 */
public class DeviceThirdParamInfo extends BaseInfo {

    private String thirdParam;

    public String getThirdParam() {
        return thirdParam;
    }

    public void setThirdParam(String thirdParam) {
        this.thirdParam = thirdParam;
    }

}
