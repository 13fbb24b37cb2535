/*
 * Stores per-device display and capability settings in a SharedPreferences file named
 * "DisplayCache" plus a caller-given suffix, behind the ConfigStore interface. Each setter writes
 * one key with apply(). Some keys are per channel, formed by appending the channel number. The
 * matching getter reads that key back with a fixed default when it was never written. Setters and
 * getters pair up by key, not by name; for example, setIndex and getId both use "Timezone". Two
 * flags, toggled by setMuted and setEnabled, live only in the object's fields and never reach the
 * file.
 */
package com.dalvafen.modulelist.displaycache;

import android.content.SharedPreferences;

import androidx.annotation.IntRange;

import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.service.ConfigStore;

public class DisplayPreferences implements ConfigStore {

    /**
     * In memory only: setMuted writes it and isLocked reads it inverted, so a fresh instance
     * reports isLocked as true.
     */
    private boolean hidden;
    private final SharedPreferences prefs;
    /**
     * In memory only: setEnabled writes it and isConnected returns it, so it is false until set.
     */
    private boolean blocked;

    /**
     * Mode 0 is Context.MODE_PRIVATE, and instances with the same suffix use the same preferences;
     * for example, suffix "A1" opens "DisplayCache" + "A1".
     */
    private DisplayPreferences(String keySuffix) {
        prefs = ContextHolder.getContext().getSharedPreferences("DisplayCache" + keySuffix, 0);
    }

    /**
     * Each call builds a new object, so the two in-memory flags are not shared between calls even
     * for the same suffix, while stored keys are.
     */
    public static ConfigStore forSuffix(String keySuffix) {
        return new DisplayPreferences(keySuffix);
    }

    @Override
    public void setTitle(String data) {
        SharedPreferences.Editor editor = prefs.edit();
        // getPath reads this key back and defaults to an empty string.
        editor.putString("multiNetStyle", data);
        editor.apply();
    }

    @Override
    public float getScale() {
        // Reads the hundredths that setSpeed stored, so 177 gives 1.77 and an unset key gives 0.
        return prefs.getInt("AspectValue", 0) / 100.f;
    }

    @Override
    public void setMode(int mode) {
        SharedPreferences.Editor editor = prefs.edit();
        // getCapacity reads this key back, with a default of -1.
        editor.putInt("lastBackToCloudTime", mode);
        editor.apply();
    }

    @Override
    public void setRange(int chl, @IntRange(from = 0, to = 2) int range) {
        // A value outside 0..2 is dropped without a write, so getLimit keeps its previous value or
        // -1.
        if (range < 0 || range > 2) return;
        SharedPreferences.Editor editor = prefs.edit();
        // The key is per channel: channel 2 writes "Definition2", the key getLimit reads.
        editor.putInt("Definition" + chl, range);
        editor.apply();
    }

    @Override
    public void setIndex(int index) {
        SharedPreferences.Editor editor = prefs.edit();
        // Shared with getId, which returns -1 until this method runs.
        editor.putInt("Timezone", index);
        editor.apply();
    }

    @Override
    public int getValueAt(int chl) {
        // setSize writes this per-channel key; -1 means it was never set.
        return prefs.getInt("InstallMode" + chl, -1);
    }

    @Override
    public boolean isVisible() {
        return prefs.getBoolean("CruiseEnabled", false);
    }

    @Override
    public int getOffset(int chl) {
        return prefs.getInt("Scene" + chl, -1);
    }

    @Override
    public int getLimit(int chl) {
        // Returns 0..2 once setRange has stored a value, and -1 otherwise.
        return prefs.getInt("Definition" + chl, -1);
    }

    @Override
    public void setDuration(int duration) {
        SharedPreferences.Editor editor = prefs.edit();
        // getStatus reads this key back, with a default of 0.
        editor.putInt("LastConnectDescription", duration);
        editor.apply();
    }

    @Override
    public int getCount() {
        // setColor writes this key; the result is -1 until then.
        return prefs.getInt("SplitMode", -1);
    }

    @Override
    public void setLabel(String tag) {
        SharedPreferences.Editor editor = prefs.edit();
        // getTag reads this key back, with a default of "".
        editor.putString("alert_dot_cache", tag);
        editor.apply();
    }

    @Override
    public int getStep(int chl) {
        // Reads the per-channel key that setOffset writes.
        return prefs.getInt("DisplayMode" + chl, -1);
    }

    @Override
    public void setScale(float scale, int chl) {
        SharedPreferences.Editor editor = prefs.edit();
        // getRatio reads this key back, with a default of 0f.
        editor.putFloat("digital_zoom_show_value" + chl, scale);
        editor.apply();
    }

    @Override
    public boolean isLocked() {
        // Returns the negation of the flag set by setMuted, so setMuted(true) makes this false.
        return !hidden;
    }

    @Override
    public void setLocked(boolean show) {
        SharedPreferences.Editor editor = prefs.edit();
        // isOnline reads this key back, with a default of false.
        editor.putBoolean("SupportPTZ", show);
        editor.apply();
    }

    @Override
    public void setPosition(int position, int chl) {
        SharedPreferences.Editor editor = prefs.edit();
        // getIndexAt reads this key back and defaults to 10 rather than -1.
        editor.putInt("digital_zoom_show_max" + chl, position);
        editor.apply();
    }

    @Override
    public String getSessionVersion() {
        // setDescription writes this key; "1.0.0" is returned until then.
        return prefs.getString("OptionSessionVersion", "1.0.0");
    }

    @Override
    public void setText(String data) {
        SharedPreferences.Editor editor = prefs.edit();
        // getUrl reads this key back.
        editor.putString("LastOfflineTime", data);
        editor.apply();
    }

    @Override
    public void setDescription(String text) {
        prefs.edit().putString("OptionSessionVersion", text).apply();
    }

    @Override
    public int getId() {
        return prefs.getInt("Timezone", -1);
    }

    @Override
    public void setSize(int size, int chl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("InstallMode" + chl, size);
        editor.apply();
    }

    @Override
    public String getTag() {
        return prefs.getString("alert_dot_cache", "");
    }

    @Override
    public String getUrl() {
        return prefs.getString("LastOfflineTime", "");
    }

    @Override
    public boolean isOnline() {
        return prefs.getBoolean("SupportPTZ", false);
    }

    @Override
    public void setPriority(int times) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastBackToTFTime", times);
        editor.apply();
    }

    @Override
    public String getPath() {
        return prefs.getString("multiNetStyle", "");
    }

    @Override
    public int getWidth() {
        // Reads the value that setPriority stores.
        return prefs.getInt("lastBackToTFTime", -1);
    }

    @Override
    public void setWidth(int width) {
        SharedPreferences.Editor editor = prefs.edit();
        // getLevel reads this key back, with a default of 0.
        editor.putInt("PlayType", width);
        editor.apply();
    }

    @Override
    public boolean isRecording() {
        // Reads the value that setVisible writes.
        return prefs.getBoolean("CruiseShouldShow", false);
    }

    @Override
    public boolean isValidAt(int chl) {
        // Reads the per-channel flag that configure writes.
        return prefs.getBoolean("ptz_should_show" + chl, false);
    }

    @Override
    public void setColor(int color) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SplitMode", color);
        editor.apply();
    }

    @Override
    public boolean isConnected() {
        return blocked;
    }

    @Override
    public void setSpeed(int index, float speed) {
        SharedPreferences.Editor editor = prefs.edit();
        // Both keys go into one editor, so they are applied together. The float is multiplied by
        // 100 and truncated toward zero: 1.777f becomes 177, and getScale later returns 1.77.
        editor.putInt("AspectMode", index);
        editor.putInt("AspectValue", (int) (speed * 100));
        editor.apply();
    }

    @Override
    public int getHeight() {
        // Returns the index stored by setSpeed, or 0 when it was never set.
        return prefs.getInt("AspectMode", 0);
    }

    @Override
    public void setMuted(boolean lock) {
        hidden = lock;
    }

    @Override
    public int getIndexAt(int chl) {
        // Returns 10 when setPosition has not run for this channel.
        return prefs.getInt("digital_zoom_show_max" + chl, 10);
    }

    @Override
    public void setVisible(boolean visible) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("CruiseShouldShow", visible);
        editor.apply();
    }

    @Override
    public float getRatio(int chl) {
        return prefs.getFloat("digital_zoom_show_value" + chl, 0f);
    }

    @Override
    public int getCapacity() {
        return prefs.getInt("lastBackToCloudTime", -1);
    }

    @Override
    public void configure(boolean support, int chl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ptz_should_show" + chl, support);
        editor.apply();
    }

    @Override
    public int getLevel() {
        return prefs.getInt("PlayType", 0);
    }

    @Override
    public int getStatus() {
        return prefs.getInt("LastConnectDescription", 0);
    }

    @Override
    public void setOffset(int offset, int chl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("DisplayMode" + chl, offset);
        editor.apply();
    }

    @Override
    public void setBounds(int bounds, int chl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Scene" + chl, bounds);
        editor.apply();
    }

    @Override
    public void setEnabled(boolean enable) {
        blocked = enable;
    }

    @Override
    public String getNetworkType() {
        // Returns null rather than an empty string when the key was never set, like
        // getGatewayVersion.
        return prefs.getString("networkType", null);
    }

    @Override
    public void setNetworkType(String type) {
        prefs.edit().putString("networkType", type).apply();
    }

    @Override
    public void setProtocolVersion(String version) {
        prefs.edit().putString("protocolVersion", version).apply();
    }

    @Override
    public boolean isPtzVersionValid() {
        return prefs.getBoolean("ptzVersionValid", false);
    }

    @Override
    public void setPtzVersionValid(boolean valid) {
        prefs.edit().putBoolean("ptzVersionValid", valid).apply();
    }

    @Override
    public void setAudioEnabled(boolean enabled, int channel) {
        // The key is per channel, so channel 0 gives "AudioEnabled0"; isAudioEnabled reads it.
        prefs.edit().putBoolean("AudioEnabled" + channel, enabled).apply();
    }

    @Override
    public boolean isAudioEnabled(int channel) {
        return prefs.getBoolean("AudioEnabled" + channel, false);
    }

    @Override
    public String getGatewayVersion() {
        return prefs.getString("gatewayVersion", null);
    }

    @Override
    public void setGatewayVersion(String version) {
        prefs.edit().putString("gatewayVersion", version).apply();
    }

    @Override
    public boolean isChannelCloudEnabled(int channel) {
        return prefs.getBoolean("ChannelCloud" + channel, false);
    }

    @Override
    public boolean isCloudEnabled() {
        return prefs.getBoolean("CloudEnabled", false);
    }

    @Override
    public int getStorageType(int channel) {
        // Returns -1 until setStorageType stores a type for this channel.
        return prefs.getInt("StorageType" + channel, -1);
    }

    @Override
    public void setStorageType(int type, int channel) {
        prefs.edit().putInt("StorageType" + channel, type).apply();
    }
}
