/*
 * Drives a recorded alarm tone from the tone list, through the record screen, to the camera and
 * back into the list. First, a camera is started with AAC audio encoding and its options are
 * queried until that encoding is read. Next, the record-audio permission is granted and
 * Robolectric's audio record source is replaced with a generator of patterned bytes. The tone
 * list's last row opens RecordToneActivity, where a held press records and save plus the dialog's
 * confirm push the tone. The encoded file is then compared byte for byte with what the camera
 * stored, and the record screen's result is handed back to the tone page, which must list the new
 * tone.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.RecordToneActivity;
import com.bravora.modulemain.x350.view.dialog.TipDialog;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * The tone page's "record a tone" row: a tone recorded on the record tone screen (the
 * microphone fed by Robolectric's audio record source) is encoded, pushed to the camera, which
 * keeps its bytes, and the tone page lists it under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingDetectAlarmWarningToneSelectActivityTest {

    /**
     * Camera harness for this test; it is started with a spec string inside the test and stopped
     * in tearDown.
     */
    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        // Pending main-looper tasks run while the harness is still up. The audio source is set
        // through a static Robolectric call, so it is cleared here to keep it out of the next
        // test.
        ShadowLooper.idleMainLooper();
        ShadowAudioRecord.clearSource();
        cameras.stop();
    }

    @Test
    public void recordedToneIsPushedToTheCameraAndListed() throws Exception {
        // The spec gives this camera voice alarm off and AAC as its audio encode type.
        cameras.start("7641 1 version=\"2.1.0\" voiceAlarmEnabled=false audioEncodeType=\"AAC\"");
        // the camera's options as its settings menu loads them
        com.dalvafen.bussiness.device.config.DeviceSettings options = cameras.connected("7641").getDevice().getOptions();
        options.newQuery().commit();
        // Waits until a query has filled in the encode type, so the tone page and record screen
        // open only after the options hold AAC.
        X350Cameras.until(() -> "AAC".equals(options.getAudioEncodeType()));
        // Granted on the application's shadow, so the record screen finds the permission already
        // held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each read sleeps 20 ms and then fills the requested span with the byte i*7, which wraps
        // at 256: for example, i=37 gives 259, stored as 3. It reports the whole span as read. An
        // interrupt during the sleep returns 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = (byte) (i * 7);
                }
                return sizeInBytes;
            }
        });

        X35DevSettingDetectAlarmWarningToneSelectActivity tones = Robolectric.buildActivity(
                X35DevSettingDetectAlarmWarningToneSelectActivity.class,
                X350Cameras.settingIntent(X35DevSettingDetectAlarmWarningToneSelectActivity.class, "7641").putExtra("tone_index", 0)).setup().get();
        RecyclerView list = tones.findViewById(R.id.common_list_rv);
        // More than one row shows the list has loaded. The last row is the one that opens the
        // record screen, as the next assertion checks.
        X350Cameras.until(() -> list.getAdapter().getItemCount() > 1);
        Intent recordIntent = X350Cameras.open(tones, list.getAdapter().getItemCount() - 1);
        assertEquals(RecordToneActivity.class.getName(), recordIntent.getComponent().getClassName());

        RecordToneActivity record = Robolectric.buildActivity(RecordToneActivity.class, recordIntent).setup().get();
        View button = record.findViewById(R.id.tv_record);
        // ACTION_DOWN starts a take. The PCM temp file growing shows the microphone thread has
        // begun writing.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the microphone's thread has written some of the take
        X350Cameras.until(() -> new File(FileUtil.getTempPath("PushAudioRecord.pcm")).length() > 0);
        // Moves the main looper's clock 3.4 s ahead before release, so that after ACTION_UP the
        // save button is enabled.
        ShadowLooper.idleMainLooper(3400, java.util.concurrent.TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(record.findViewById(R.id.tv_save).isEnabled());

        record.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        ((TipDialog) ShadowDialog.getLatestDialog()).getConfirmTv().performClick();
        X350Cameras.until(record::isFinishing);

        // The encoded AAC temp file must hold more than 7 bytes and must equal the bytes the
        // camera stub stored under the jastub.devices path plus the camera id.
        byte[] tone = Files.readAllBytes(new File(FileUtil.getTempPath("PushAudioRecord.aac")).toPath());
        assertTrue(tone.length > 7);
        assertArrayEquals(tone, Files.readAllBytes(new File(System.getProperty("jastub.devices") + ".7641.tone").toPath()));

        // Robolectric does not carry a result between separately built activities, so the record
        // screen's result intent is delivered to the tone page here.
        Shadows.shadowOf(tones).receiveResult(recordIntent, Activity.RESULT_OK, Shadows.shadowOf(record).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The new tone is listed under the tone-name hint string. The loop scans every row's text
        // until one matches.
        String name = tones.getString(StringResourceIds.TONE_NAME_HINT);
        X350Cameras.until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (name.equals(((TextView) X350Cameras.rowView(tones, i)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }
}
