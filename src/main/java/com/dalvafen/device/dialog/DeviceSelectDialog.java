package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.device.R;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Tells the alarm screen's user that the card recordings of this device can't be played now (a
 * battery device asleep holds its card playback): the device's name and the reason, one button.
 */
public class DeviceSelectDialog extends TipDialog {

    private final DeviceWrapper device;

    public DeviceSelectDialog(@NonNull Context context, DeviceWrapper device) {
        super(context);
        this.device = device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(device == null ? "" : device.getNickname());
        messageView.setText(R.string.alert_card_playback_locked);
        rightButton.setText(R.string.confirm);
        setOnConfirmListener(v -> dismiss());
    }
}
