package com.bravora.commonutils.odm;

import java.util.List;

/**
 * The add-device section of the ODM config: which way devices are added and how their password is set.
 */
public class JAAddDeviceKinds {

    private int addDeviceType;
    private int passwordConfigWay;
    private boolean showConnectDeviceHostPage;
    private boolean is4GDeviceAdd;
    private boolean simpleCode;
    private List<KindsBean> kinds;

    public int getAddDeviceType() {
        return addDeviceType;
    }

    public int getPasswordConfigWay() {
        return passwordConfigWay;
    }

    public boolean isShowConnectDeviceHostPage() {
        return showConnectDeviceHostPage;
    }

    public boolean isIs4GDeviceAdd() {
        return is4GDeviceAdd;
    }

    public boolean isSimpleCode() {
        return simpleCode;
    }

    public List<KindsBean> getKinds() {
        return kinds;
    }

    /**
     * One kind of device that can be added and how it is configured.
     */
    public static class KindsBean {

        private String name;
        private int configWay;

        public String getName() {
            return name;
        }

        public int getConfigWay() {
            return configWay;
        }
    }
}
