/*
 * Checks the pairing-code step. With a temporary setup, the id 123456789 and the Wi-Fi Home with
 * password secret, GenerateQrCodeTask must finish. It must also leave on the setup info a code
 * that matches a fixed pattern of version, mode, encoded Wi-Fi name and password, time, language
 * and the tail of the id.
 */
package com.dalvafen.device.task.setup;

import android.app.Activity;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pairing code a device reads from the phone's screen (temporary pairing): version, mode, the
 * encoded Wi-Fi name and password, time, language and the end of the ESee id.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateQrCodeTaskTest {

    @Test
    public void buildsTemporaryPairingCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setTemp(true);
        info.setEseeId("123456789");
        info.getUserWifi().setSSID("Home");
        info.getUserWifi().setPassword("secret");

        TaskProbe probe = new TaskProbe();
        GenerateQrCodeTask task = new GenerateQrCodeTask(activity, DeviceSetupTag.GENERATE_PAIR_QRCODE, 0);
        task.setListener(probe);
        assertTrue(task.exec2(0, info, true));
        TaskProbe.Report report = probe.next();

        assertEquals("finished", report.kind);
        // Pattern.quote keeps any regex metacharacters in the encoded text literal. T is matched
        // as any run of digits because its value changes between runs. I=6789 is the last four
        // digits of 123456789.
        String expected = "V=2&M=0&E=" + Pattern.quote(EncryptionUtil.encode("Home"))
                + "&P=" + Pattern.quote(EncryptionUtil.encode("secret")) + "&T=\\d+&L=0&I=6789";
        // The actual code is the failure message, so a mismatch shows what was built.
        assertTrue(info.getPairCode(), info.getPairCode().matches(expected));
    }
}
