package com.bravora.commonutils.odm.round2;

/**
 * The "index" (home screen) section of the ODM config.
 */
public class JAIndex {
    private boolean x35ListODMStyle;
    private MyDevice myDevice = new MyDevice();
    private CameraGroup cameraGroup = new CameraGroup();

    public boolean isX35ListODMStyle() {
        return x35ListODMStyle;
    }

    public MyDevice getMyDevice() {
        return myDevice;
    }

    public CameraGroup getCameraGroup() {
        return cameraGroup;
    }

    /**
     * The device list header: logo and the actions of its add and right buttons.
     */
    public static class MyDevice {
        private boolean singleChannelPanoramaDisable;
        private String logoAtTile;
        private int bottomAddDeviceItem;
        private int navRightItem;

        public String getLogoAtTile() {
            return logoAtTile;
        }

        public int getBottomAddDeviceItem() {
            return bottomAddDeviceItem;
        }

        public int getNavRightItem() {
            return navRightItem;
        }
    
        public boolean isSingleChannelPanoramaDisable() {
            return singleChannelPanoramaDisable;
        }
}

    /**
     * Grouping of cameras on the home screen.
     */
    public static class CameraGroup {
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
