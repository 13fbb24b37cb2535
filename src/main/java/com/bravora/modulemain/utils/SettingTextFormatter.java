package com.bravora.modulemain.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bravora.modulesrc.StringResourceIds;

/**
 * The texts the x350 setting rows show for a device's values: signal strengths and the voice
 * prompt.
 */
public final class SettingTextFormatter {

    private SettingTextFormatter() {
    }

    /** A Wi-Fi signal (0 to 100) as "75%"; 0 is no signal, other values unknown. */
    public static String formatSignal(Context context, int signal) {
        if (signal == 0) {
            return context.getString(StringResourceIds.signal_none);
        }
        if (signal < 0 || signal > 100) {
            return context.getString(StringResourceIds.signal_unknown);
        }
        return signal + "%";
    }

    /** A mobile (4G) signal (1 to 100) as "75%"; anything else is not detected. */
    public static String formatLteSignal(Context context, int signal) {
        if (signal <= 0 || signal > 100) {
            return context.getString(StringResourceIds.lte_signal_undetected);
        }
        return signal + "%";
    }

    /** The voice prompt's language by name, or "off" without one. */
    public static String formatVoicePrompt(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return context.getString(StringResourceIds.voice_prompt_off);
        }
        return DeviceStateUtils.getLanguageName(context, language);
    }
}
