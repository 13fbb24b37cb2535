package com.dalvafen.bussiness.device.config;

import androidx.annotation.Nullable;

import com.dalvafen.bussiness.core.channel.ChannelHost;

import java.util.List;

/**
 * Many getters return Integer, Boolean or Double, and unboxing a null into a primitive throws
 * NullPointerException.
 */
public interface DeviceSettings {
    Integer getPrimaryValue();

    String getPrimaryText();

    DeviceSettings getSettings();

    int getPrimaryCount();

    Integer getSecondaryValue();

    String getSecondaryText();

    Integer getMainValue();

    void setPrimaryNumber(int value);

    Boolean getPrimaryFlag();

    Integer queryPrimaryValue(boolean flag);

    Boolean checkPrimaryFlag(boolean flag);

    Integer querySecondaryValue(boolean flag);

    Boolean getSecondaryFlag();

    boolean hasPrimaryState();

    Boolean checkSecondaryFlag(boolean flag);

    String getMainText();

    Boolean getMainFlag();

    boolean hasSecondaryState();

    String queryPrimaryText(boolean flag);

    String querySecondaryText(boolean flag);

    Integer queryMainValue(boolean flag);

    Integer[] getPrimaryValues();

    Integer getPrimaryValueAt(int index);

    Integer getSecondaryValueAt(int index);

    void setPrimaryEnabled(boolean enabled);

    String queryMainText(boolean flag);

    Boolean checkPrimaryFlagAt(int index);

    Boolean checkMainFlag(boolean flag);

    Boolean getExtraFlag();

    Boolean checkExtraFlag(boolean flag);

    String getPrimaryTextAt(int index);

    List<Integer> queryPrimaryValueList(boolean flag, int index);

    Boolean checkBaseFlag(boolean flag);

    Boolean checkCurrentFlag(boolean flag);

    Boolean checkSecondaryFlagAt(int index);

    String queryExtraText(boolean flag);

    double queryPrimaryDecimal(boolean flag);

    boolean hasPrimaryStateAt(int index);

    boolean queryPrimaryState(boolean flag);

    Boolean getBaseFlag();

    Integer queryExtraValue(boolean flag);

    Integer getExtraValue();

    void updatePrimary();

    Integer queryBaseValue(boolean flag);

    String getExtraText();

    boolean hasMainState();

    Boolean checkDefaultFlag(boolean flag);

    Double queryPrimaryMeasure(boolean flag);

    Boolean checkInitialFlag(boolean flag);

    Integer queryCurrentValue(boolean flag);

    Integer queryDefaultValue(boolean flag);

    List<Integer> querySecondaryValueList(boolean flag, int index);

    List<String> getPrimaryNames();

    List<String> getSecondaryNames();

    List<String> getMainNames();

    Boolean checkFinalFlag(boolean flag);

    String getBaseText();

    Boolean getCurrentFlag();

    /**
     * RecordIndexBase parses this as a JSON array of RemoteInfo.RecordScheduleDateInfoClass, and
     * null or empty means no record days. Each day string needs a date prefix before its last dash
     * and a hex day mask after it.
     */
    String getRecordSchedule();

    /**
     * RecordIndexBase calls this on every schedule load and chains on the result without a null
     * check.
     */
    RecordQueryBuilder newRecordQuery();

    String queryBaseText(boolean flag);

    Boolean checkLocalFlag(boolean flag);

    String queryCurrentText(boolean flag);

    Integer queryInitialValue(boolean flag);

    Integer getBaseValue();

    boolean hasExtraState();

    double querySecondaryDecimal(boolean flag);

    Integer getMainValueAt(int index);

    Boolean checkRemoteFlag(boolean flag);

    boolean hasBaseState();

    Integer queryFinalValue(boolean flag);

    /**
     * Marked nullable, unlike most value getters here, so check before unboxing.
     */
    @Nullable
    Integer getExtraValueAt(int index);

    Integer getBaseValueAt(int index);

    String getCurrentText();

    Boolean checkMainFlagAt(int index);

    boolean hasCurrentState();

    Boolean checkGlobalFlag(boolean flag);

    String getDefaultText();

    List<String> getExtraNames();

    boolean hasDefaultState();

    boolean hasSecondaryStateAt(int index);

    Integer getCurrentValue();

    String queryDefaultText(boolean flag);

    void setPrimaryEnabledAt(boolean enabled, int index);

    Boolean checkCustomFlag(boolean flag);

    Boolean getDefaultFlag();

    Boolean checkActiveFlag(boolean flag);

    Boolean getInitialFlag();

    String getInitialText();

    Boolean checkPendingFlag(boolean flag);

    Boolean getFinalFlag();

    Integer queryLocalValue(boolean flag);

    List<Integer> queryPrimaryValues(boolean flag);

    Boolean getLocalFlag();

    String getFinalText();

    String queryInitialText(boolean flag);

    String getSecondaryTextAt(int index);

    Boolean checkExtraFlagAt(int index);

    Boolean getRemoteFlag();

    Integer[] getSecondaryValues();

    Integer getDefaultValue();

    String getLocalText();

    void updateSecondary();

    Integer queryRemoteValue(boolean flag);

    boolean hasInitialState();

    Boolean checkBaseFlagAt(int index);

    Boolean getGlobalFlag();

    boolean hasFinalState();

    String getRemoteText();

    String queryFinalText(boolean flag);

    String getGlobalText();

    Boolean checkStoredFlag(boolean flag);

    Double querySecondaryMeasure(boolean flag);

    Integer getInitialValue();

    Integer getFinalValue();

    List<Long> queryPrimaryLongValues(boolean flag);

    Integer queryGlobalValue(boolean flag);

    Integer queryCustomValue(boolean flag);

    Boolean checkCachedFlag(boolean flag);

    Boolean checkSavedFlag(boolean flag);

    String getCustomText();

    Boolean getCustomFlag();

    String queryLocalText(boolean flag);

    Integer queryActiveValue(boolean flag);

    String queryRemoteText(boolean flag);

    Boolean checkPreferredFlag(boolean flag);

    String queryGlobalText(boolean flag);

    String getActiveText();

    Integer queryPendingValue(boolean flag);

    List<Integer> querySecondaryValues(boolean flag);

    Integer getLocalValue();

    String queryCustomText(boolean flag);

    Boolean getActiveFlag();

    void updateMain();

    Integer getRemoteValue();

    String getPendingText();

    void setSecondaryEnabled(boolean enabled);

    String getStoredText();

    String queryActiveText(boolean flag);

    Boolean getPendingFlag();

    DeviceSettingsEditor primaryEditor();

    List<Integer> queryMainValues(boolean flag);

    Integer getCurrentValueAt(int index);

    Boolean getStoredFlag();

    String getCachedText();

    Boolean checkSelectedFlag(boolean flag);

    String getSavedText();

    String queryPendingText(boolean flag);

    String getPreferredText();

    String queryStoredText(boolean flag);

    String getMainTextAt(int index);

    Boolean getCachedFlag();

    String queryCachedText(boolean flag);

    Boolean getSavedFlag();

    DeviceSettingsEditor secondaryEditor();

    String getExtraTextAt(int index);

    Integer queryStoredValue(boolean flag);

    Boolean checkReportedFlag(boolean flag);

    String getDeviceId();

    String getVersion();

    String getSelectedText();

    Integer[] getMainValues();

    Integer queryCachedValue(boolean flag);

    @Nullable
    Integer getGlobalValue();

    boolean hasLocalState();

    String getReportedText();

    boolean hasRemoteState();

    String getConfiguredText();

    String getAssignedText();

    String getBaseTextAt(int index);

    void setPrimaryText(String value);

    Boolean checkConfiguredFlag(boolean flag);

    Boolean checkAssignedFlag(boolean flag);

    Boolean checkLinkedFlag(boolean flag);

    String querySavedText(boolean flag);

    String queryPreferredText(boolean flag);

    boolean hasGlobalState();

    String querySelectedText(boolean flag);

    String queryReportedText(boolean flag);

    Boolean checkSharedFlag(boolean flag);

    String getLinkedText();

    Boolean checkInternalFlag(boolean flag);

    Boolean checkPrimaryFlagFor(boolean flag, int index);

    void setSecondaryNumber(int value);

    Integer getCustomValue();

    Integer getActiveValue();

    Boolean checkCurrentFlagAt(int index);

    String getSharedText();

    Integer querySavedValue(boolean flag);

    void setMainNumber(int value);

    Boolean checkExternalFlag(boolean flag);

    String getInternalText();

    Integer getPendingValue();

    Integer getStoredValue();

    Integer getCachedValue();

    Integer queryPreferredValue(boolean flag);

    String getCurrentTextAt(int index);

    String queryConfiguredText(boolean flag);

    Boolean checkUpperFlag(boolean flag);

    List<String> getBaseNames();

    @Nullable
    Integer getDefaultValueAt(int index);

    String queryAssignedText(boolean flag);

    List<String> getCurrentNames();

    Integer querySelectedValue(boolean flag);

    Integer queryReportedValue(boolean flag);

    Boolean checkLowerFlag(boolean flag);

    Integer getInitialValueAt(int index);

    Boolean checkInnerFlag(boolean flag);

    Boolean checkOuterFlag(boolean flag);

    String queryLinkedText(boolean flag);

    String getExternalText();

    String getDefaultTextAt(int index);

    Integer getSavedValue();

    Boolean checkFixedFlag(boolean flag);

    Boolean getPreferredFlag();

    Boolean getSelectedFlag();

    String querySharedText(boolean flag);

    Boolean getReportedFlag();

    int getSecondaryCount();

    Double queryMainMeasure(boolean flag);

    String queryInternalText(boolean flag);

    String queryExternalText(boolean flag);

    Boolean checkDynamicFlag(boolean flag);

    Boolean checkDefaultFlagAt(int index);

    Integer queryConfiguredValue(boolean flag);

    List<String> getDefaultNames();

    void attachDevice(ChannelHost device);

    boolean hasCustomState();

    boolean hasActiveState();

    List<String> getInitialNames();

    String queryUpperText(boolean flag);

    Integer getPreferredValue();

    Integer getFinalValueAt(int index);

    Integer getSelectedValue();

    Boolean checkStaticFlag(boolean flag);

    Boolean checkOptionalFlag(boolean flag);

    String queryLowerText(boolean flag);

    @Nullable
    Integer getReportedValue();

    Boolean getConfiguredFlag();
}
