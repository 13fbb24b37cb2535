/*
 * Holds the device detail record as plain data in three nested blocks: the device's identity
 * (serial, model, mode, scene), its time settings, and its features (LED channels, battery, PTZ).
 * There is no logic, and each accessor reads or writes one field. Every nested class is
 * serializable too, so the record can be serialized whole along with whatever holds it.
 */
package com.dalvafen.device.pojo;

import java.io.Serializable;

/**
 * The device's detail record kept on the account as JSON (DeviceInfo.getDetail): model, serial and
 * lens scene, time zone, and features such as the LED PWM channels.
 */
public class DeviceDetailInfo implements Serializable {

    private String version;
    private DeviceInfoClass deviceInfo;
    private TimeInfoClass timeInfo;
    /**
     * Feature block. Any of the three blocks stays null until something sets it, so readers must
     * check each block before going into it.
     */
    private SpecialityClass speciality;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DeviceInfoClass getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoClass deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public TimeInfoClass getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoClass timeInfo) {
        this.timeInfo = timeInfo;
    }

    public SpecialityClass getSpeciality() {
        return speciality;
    }

    public void setSpeciality(SpecialityClass speciality) {
        this.speciality = speciality;
    }

    public static class DeviceInfoClass implements Serializable {
        private String serial;
        private String model;
        private String mode;
        /**
         * This is a primitive, so an unset scene reads as 0 and can't be told apart from a real
         * scene 0. The same holds for timeZone, battery and ptz.
         */
        private int scene;

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public int getScene() {
            return scene;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }
    }

    public static class TimeInfoClass implements Serializable {
        private int timeZone;
        /**
         * Typed as Object so it holds whatever structure is put in. Java serialization of the
         * record only succeeds if that object is itself serializable.
         */
        private Object daylightSavingTime;

        public int getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(int timeZone) {
            this.timeZone = timeZone;
        }

        public Object getDaylightSavingTime() {
            return daylightSavingTime;
        }

        public void setDaylightSavingTime(Object daylightSavingTime) {
            this.daylightSavingTime = daylightSavingTime;
        }
    }

    public static class SpecialityClass implements Serializable {
        /**
         * Reuses the LED block type the device reports in VConInfo, so a value read from the
         * device can be stored here without conversion.
         */
        private VConInfo.LedPwm ledPwm;
        private int battery;
        private boolean ptz;

        public VConInfo.LedPwm getLedPwm() {
            return ledPwm;
        }

        public void setLedPwm(VConInfo.LedPwm ledPwm) {
            this.ledPwm = ledPwm;
        }

        public int getBattery() {
            return battery;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        public boolean isPtz() {
            return ptz;
        }

        public void setPtz(boolean ptz) {
            this.ptz = ptz;
        }
    }
}
