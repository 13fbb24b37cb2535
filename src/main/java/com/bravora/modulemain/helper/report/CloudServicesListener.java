/*
 * Setter contract implemented by CloudServices; initChannels has to come before the per-channel
 * status setters.
 */
package com.bravora.modulemain.helper.report;

import com.dalvafen.bussiness.message.Uploadable;

public interface CloudServicesListener extends Uploadable {
    void setChangeStatus(int channel, int status);

    void setStatus(int channel, int status);

    void initChannels(int count);

    void setDeviceId(String deviceId);
}
