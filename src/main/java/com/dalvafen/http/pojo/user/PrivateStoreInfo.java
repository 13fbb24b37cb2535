package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;

import java.util.List;

/**
 * The account's private store: devices added by IP address (kept on the server as JSON), their
 * "convenient" (at-home) states and their order in the list.
 */
public class PrivateStoreInfo extends BaseInfo {
    private List<IPDeviceInfo> ipList;
    private List<ConvenientStatusInfo> convenient;
    private List<Object> order;

    public List<IPDeviceInfo> getIpList() {
        return ipList;
    }

    public void setIpList(List<IPDeviceInfo> ipList) {
        this.ipList = ipList;
    }

    public List<ConvenientStatusInfo> getConvenient() {
        return convenient;
    }

    public void setConvenient(List<ConvenientStatusInfo> convenient) {
        this.convenient = convenient;
    }

    public List<Object> getOrder() {
        return order;
    }

    public void setOrder(List<Object> order) {
        this.order = order;
    }
}
