/*
 * Lists voice-prompt choices as check rows, an "off" row followed by English, and keeps one of
 * them checked. onItemSelected moves the check locally through selectedIndex.
 * applyVoicePromptSelection turns the checked row into a device command when the setting actually
 * changes. The outcome reaches observers through resultLiveData.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevVoicePromptVM extends X35BaseSettingCommonListVM {
    /**
     * List position of the checked row. The header sits at position 0, so a real choice is 1 or
     * higher.
     */
    private int selectedIndex;
    private final MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    public X35DevVoicePromptVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        loadVoicePromptItems();
    }

    private void loadVoicePromptItems() {
        addHeaderItem(getString(StringResourceIds.voice_prompt));
        Boolean voicePromptState = deviceSettings.isVoicePromptEnabled(false);
        // The off row is checked exactly when the device reports prompts disabled.
        addCheckItem(getString(StringResourceIds.voice_prompt_off)).withChecked(!voicePromptState).withItemTag("adv_setting_device_voice_prompt");

        String language = deviceSettings.getVoiceLanguage(false);
        // English is checked only when prompts are on and the language is "english".
        addCheckItem(DeviceStateUtils.getLanguageName(getApplication(), "english")).withChecked(voicePromptState && "english".equals(language)).withItemTag("english");
        // Takes the first checked row; if none is checked, selectedIndex stays 0.
        for (int i = 0; i < getItemList().size(); i++) {
            X35SettingItem temp = getItemList().get(i);
            if (temp.isChecked()) {
                selectedIndex = i;
                break;
            }
        }

        notifyDataChanged();
    }

    /**
     * Returns true only when a command was committed, and its result later arrives through
     * resultLiveData. Choosing off while prompts are already off returns false and posts nothing.
     * Choosing the current language while prompts are on posts true at once and returns false.
     */
    public boolean applyVoicePromptSelection() {
        String method = null;
        for (X35SettingItem temp : getItemList()) {
            if (temp.isChecked()) {
                method = temp.getItemTag();
                break;
            }
        }
        if ("adv_setting_device_voice_prompt".equals(method)) {
            boolean openVoice = deviceSettings.isVoicePromptEnabled(false);
            if (openVoice) {
                DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
                editor.reset();
                editor.startEdit();
                editor.setVoicePromptEnabled(false);

                editor.setCallback(this::onVoicePromptSet);

                editor.commit();
                return true;
            }
        } else {
            boolean openVoice = deviceSettings.isVoicePromptEnabled(false);
            // Short-circuit: the stored language is read only when prompts are on.
            boolean languageUnchanged = openVoice && deviceSettings.getVoiceLanguage(false).equals(method);
            if (!languageUnchanged) {
                DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
                editor.reset();
                editor.startEdit();
                editor.setVoicePromptEnabled(true);
                editor.setVoiceLanguage(method);

                editor.setCallback(this::onLanguageSet);

                editor.commit();
                return true;
            }

            resultLiveData.postValue(true);
        }
        return false;
    }

    /**
     * Success is reported when the device's result (the second callback argument) is 0.
     */
    private void onVoicePromptSet(ChannelHost host, int result, int data, int detail) {
        resultLiveData.postValue(result == 0);
    }

    private void onLanguageSet(ChannelHost host, int result, int data, int detail) {
        resultLiveData.postValue(result == 0);
    }

    public MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Rows of item type 1 are ignored. Otherwise the previous row is unchecked and the tapped row
     * checked; nothing is sent to the device.
     */
    public void onItemSelected(int position, @NonNull X35SettingItem item) {
        if (item.getItemType() == 1) {
            return;
        }
        X35SettingItem temp = getItemAt(selectedIndex);
        temp.setChecked(false);
        item.setChecked(true);
        selectedIndex = position;
    }
}
