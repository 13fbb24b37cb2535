package com.bravora.modulemain.pojo;

import java.util.Objects;

/**
 * A device and its model as reported to the cloud; two are the same pair when both fields match.
 */
public class DeviceModel {

    private String device_id;
    private String model;

    public DeviceModel(String device_id, String model) {
        this.device_id = device_id;
        this.model = model;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceModel)) {
            return false;
        }
        DeviceModel other = (DeviceModel) o;
        return Objects.equals(device_id, other.device_id) && Objects.equals(model, other.model);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device_id, model);
    }
}
