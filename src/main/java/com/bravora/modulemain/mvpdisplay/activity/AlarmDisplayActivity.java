package com.bravora.modulemain.mvpdisplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.record.Player;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Plays the recording of one alarm from the camera's SD card, as the alarm lists open it: the
 * device under "uid_key", the channel under "channel" and the alarm under "message_info". The
 * alarm's time (shifted into the device's zone, as the alarm screens do) is searched in the
 * channel's recordings and played from there on the channel's GL view; without a recording the
 * screen says so.
 */
public class AlarmDisplayActivity extends BaseActivity implements PlayStateListener {

    /** Seconds before and after the alarm in which its recording is looked for. */
    private static final int SEARCH_RANGE = 300;

    private JAGLSurfaceView mDisplayView;
    private TextView mStateTv;

    private DeviceWrapper device;
    private ChannelHost host;
    private DevicePlayer player;
    private int channel;
    /** The alarm's moment in the device's clock, in seconds. */
    private int alarmTime;
    private volatile boolean playing;
    private boolean searched;

    private final DeviceStateListener connectListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost host, int state, int channel) {
            if (channel == AlarmDisplayActivity.this.channel && host.isChannelConnected(channel)) {
                runOnUiThread(() -> searchRecord());
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra("uid_key");
        channel = getIntent().getIntExtra("channel", 0);
        AlertMessageInfo alert = (AlertMessageInfo) getIntent().getSerializableExtra("message_info");
        device = uid == null ? null : DeviceListManager.getInstance(this).findDevice(uid);
        if (device == null || alert == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_alarm_display);
        initTitleBar();
        setTitleText(device.getNickname() != null ? device.getNickname() : uid);
        mDisplayView = findViewById(R.id.alarm_display_view);
        mStateTv = findViewById(R.id.alarm_display_state_tv);
        AlertMessageInfo.HandledTime time = alert.getHandledTime();
        alarmTime = (int) ((time.time() + time.getFormatTimezone().getRawOffset()) / 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(time.getFormatTimezone());
        ((TextView) findViewById(R.id.alarm_display_time_tv)).setText(format.format(new Date(time.time())));

        host = device.getDevice();
        player = (DevicePlayer) host.getChannelPlayer(channel);
        player.bindSurfaceView2(mDisplayView);
        player.addListener(this);
        // the player hears its channel's stream states once acquired (no live stream is marked)
        player.acquire();
        host.registerEventListener(connectListener);
        if (host.isChannelConnected(channel)) {
            searchRecord();
        } else {
            host.connectChannels(channel);
        }
    }

    /** Looks for the recording around the alarm; plays it from the alarm's time when found. */
    private void searchRecord() {
        if (searched || isFinishing()) {
            return;
        }
        searched = true;
        Player records = host.getChannel(channel).createPlayer();
        boolean sent = records.createQuery().setCallback((base, result) -> runOnUiThread(() -> {
            // the recordings crossing the range, also where it spans the device's midnight
            List<RecordSegment> around = records.getRecordsAround(alarmTime, SEARCH_RANGE);
            if (result == 0 && !around.isEmpty()) {
                play(Math.max(alarmTime, around.get(0).getStartTime()));
            } else {
                showNoRecord();
            }
        })).search(alarmTime - SEARCH_RANGE, alarmTime + SEARCH_RANGE, 0, 0, 0, true);
        if (!sent) {
            showNoRecord();
        }
    }

    private void play(int from) {
        if (isFinishing()) {
            return;
        }
        mStateTv.setVisibility(View.GONE);
        host.startChannelRecord(from, true, channel);
    }

    private void showNoRecord() {
        if (isFinishing()) {
            return;
        }
        mStateTv.setText(getSourceString(SrcStringManager.SRC_preview_playback_no_video));
        mStateTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayStatus(boolean success, int channel, int code) {
        if (channel == this.channel && code == 0) {
            playing = success;
        }
    }

    /** True while the alarm's recording plays. */
    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDestroy() {
        if (host != null) {
            host.unregisterEventListener(connectListener);
            if (playing) {
                host.closeChannelStream(channel);
            }
            player.release(false);
        }
        super.onDestroy();
    }
}
