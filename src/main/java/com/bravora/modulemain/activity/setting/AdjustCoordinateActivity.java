package com.bravora.modulemain.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettings;

/**
 * Coordinate adjustment of a camera (the point of the picture its lens is centred on), as "x,y" in
 * percent of the picture: two sliders, saved on the settings' shared editor when the screen closes.
 */
public class AdjustCoordinateActivity extends BaseSettingActivity {

    private SeekBar xBar;
    private SeekBar yBar;
    private DeviceSettings settings;

    /**
     * True when the device reports its coordinate as "x,y" numbers.
     */
    public static boolean isCoordinateSupported(String coordinate) {
        return parse(coordinate) != null;
    }

    private static int[] parse(String coordinate) {
        String[] parts = coordinate == null ? new String[0] : coordinate.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[]{Math.round(Float.parseFloat(parts[0].trim())), Math.round(Float.parseFloat(parts[1].trim()))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_coordinate);
        initTitleBar();
        setBaseTitle(getSourceString(StringResourceIds.adjustCoordinateTitle));
        if (mDevice == null) {
            finish();
            return;
        }
        xBar = findViewById(R.id.adjust_coordinate_x_sb);
        yBar = findViewById(R.id.adjust_coordinate_y_sb);
        settings = mDevice.getDevice().getOptions();
        int[] xy = parse(settings.getCoordinate(true));
        if (xy != null) {
            xBar.setProgress(xy[0]);
            yBar.setProgress(xy[1]);
        }
    }

    @Override
    public void finish() {
        if (settings != null) {
            settings.edit().setValue("coordinate", xBar.getProgress() + "," + yBar.getProgress());
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
