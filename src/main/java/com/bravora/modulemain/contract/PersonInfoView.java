package com.bravora.modulemain.contract;

import com.bradelor.moduleperson.helper.PersonAccountHelper;
import com.bradelor.moduleperson.helper.PersonInfoHelper;
import com.bradelor.moduleperson.helper.PersonSettingsHelper;
import com.bravora.commonutils.mvpbase.MvpView;

/**
 * Profile view. It also exposes the three person helpers that callers use.
 */
public interface PersonInfoView extends MvpView {

    void setVisibleFlag(boolean notSaveEnable);
    void setEnabledFlag(boolean isEdit);
    void refreshInfo();
    void setStatus(int isSave);
    void clearInfo();
    void setSaved(boolean isEditing);
    /**
     * Sets five profile fields at once. gender and level are adjacent ints, so order matters.
     */
    void updateProfile(String nickname, int gender, int level, String address, String avatar);
    void setLevel(int level);
    void onSaved();
    void setItem(int mLevel, boolean isSettingWarnVoice);
    void setNickname(String nickname);
    void setGender(int gender);
    void setAddress(String address);
    void setEmail(String email);
    void setPhone(String phone);
    void setAvatar(String iconUrl);
    /**
     * Hands out the info, settings and account helpers one per getter.
     */
    PersonInfoHelper getPersonInfo();
    PersonSettingsHelper getPersonSettings();
    PersonAccountHelper getPersonAccount();
    void setEditable(boolean mLevel);

    void release();
}
