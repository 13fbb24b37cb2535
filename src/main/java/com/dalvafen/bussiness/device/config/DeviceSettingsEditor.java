package com.dalvafen.bussiness.device.config;

import java.util.List;

/**
 * Chained editor: setters and use calls return the editor, so values can be set in one expression
 * before a terminal call such as commit() or apply().
 */
public interface DeviceSettingsEditor {
    DeviceSettingsEditor setPrimaryEnabled(boolean enabled);

    DeviceSettingsEditor setPrimaryValue(int value);

    DeviceSettingsEditor setSecondaryEnabled(boolean enabled);

    DeviceSettingsEditor setMainEnabled(boolean enabled);

    DeviceSettingsEditor setPrimaryText(String value);

    DeviceSettingsEditor setExtraEnabled(boolean enabled);

    DeviceSettingsEditor setSecondaryText(String value);

    DeviceSettingsEditor setBaseEnabled(boolean enabled);

    DeviceSettingsEditor setMainText(String value);

    DeviceSettingsEditor setExtraText(String value);

    DeviceSettingsEditor setCurrentEnabled(boolean enabled);

    DeviceSettingsEditor setSecondaryValue(int value);

    DeviceSettingsEditor setMainValue(int value);

    DeviceSettingsEditor setExtraValue(int value);

    DeviceSettingsEditor setBaseText(String value);

    DeviceSettingsEditor setPrimaryTexts(String first, String second);

    DeviceSettingsEditor setBaseValue(int value);

    DeviceSettingsEditor setCurrentText(String value);

    DeviceSettingsEditor setPrimaryDecimal(double value);

    void apply();

    DeviceSettingsEditor setDefaultEnabled(boolean enabled);

    DeviceSettingsEditor setCurrentValue(int value);

    DeviceSettingsEditor setInitialEnabled(boolean enabled);

    DeviceSettingsEditor setFinalEnabled(boolean enabled);

    DeviceSettingsEditor setLocalEnabled(boolean enabled);

    DeviceSettingsEditor setEntry(String name, int first, int second, boolean flag, int third, String extra);

    DeviceSettingsEditor setDefaultValue(int value);

    DeviceSettingsEditor setDefaultText(String value);

    DeviceSettingsEditor setPrimaryFlags(boolean first, boolean second);

    DeviceSettingsEditor setRemoteEnabled(boolean enabled);

    DeviceSettingsEditor setInitialText(String value);

    DeviceSettingsEditor setSecondaryFlags(boolean first, boolean second);

    DeviceSettingsEditor setFinalText(String value);

    DeviceSettingsEditor setInitialValue(int value);

    DeviceSettingsEditor setFinalValue(int value);

    DeviceSettingsEditor setPrimaryEntry(String text, int value);

    DeviceSettingsEditor setGlobalEnabled(boolean enabled);

    DeviceSettingsEditor setLocalText(String value);

    DeviceSettingsEditor setCustomEnabled(boolean enabled);

    DeviceSettingsEditor setRemoteText(String value);

    DeviceSettingsEditor setPrimaryList(List<String> values, boolean flag);

    DeviceSettingsEditor setGlobalText(String value);

    DeviceSettingsEditor setCustomText(String value);

    DeviceSettingsEditor setMainFlags(boolean first, boolean second);

    DeviceSettingsEditor setLocalValue(int value);

    DeviceSettingsEditor setActiveText(String value);

    DeviceSettingsEditor setActiveEnabled(boolean enabled);

    DeviceSettingsEditor setSecondaryList(List<String> values, boolean flag);

    DeviceSettingsEditor setRemoteValue(int value);

    DeviceSettingsEditor setEnabledValues(boolean enabled, int first, int second);

    DeviceSettingsEditor setPendingEnabled(boolean enabled);

    DeviceSettingsEditor usePrimary();

    DeviceSettingsEditor setTextGroup(String first, String second, String third);

    DeviceSettingsEditor setGlobalValue(int value);

    DeviceSettingsEditor setTextEnabled(boolean enabled, String value);

    DeviceSettingsEditor setStoredEnabled(boolean enabled);

    DeviceSettingsEditor setSecondaryDecimal(double value);

    DeviceSettingsEditor setCachedEnabled(boolean enabled);

    DeviceSettingsEditor setPendingText(String value);

    DeviceSettingsEditor setStoredText(String value);

    DeviceSettingsEditor setCachedText(String value);

    DeviceSettingsEditor setDecimalPair(float first, float second);

    DeviceSettingsEditor setSavedText(String value);

    DeviceSettingsEditor setOptionalValueEnabled(boolean enabled, Integer value);

    DeviceSettingsEditor setCustomValue(int value);

    DeviceSettingsEditor setSavedEnabled(boolean enabled);

    DeviceSettingsEditor setActiveValue(int value);

    DeviceSettingsEditor setPreferredEnabled(boolean enabled);

    DeviceSettingsEditor setSelectedEnabled(boolean enabled);

    DeviceSettingsEditor setPreferredText(String value);

    DeviceSettingsEditor setPrimaryEnabledAt(boolean enabled, int index);

    DeviceSettingsEditor setReportedEnabled(boolean enabled);

    /**
     * Takes the same callback type as RecordQueryBuilder, so results arrive as (device, result,
     * extra, detail).
     */
    DeviceSettingsEditor setCallback(RecordQueryCallback callback);

    DeviceSettingsEditor setConfiguredEnabled(boolean enabled);

    DeviceSettingsEditor setAssignedEnabled(boolean enabled);

    DeviceSettingsEditor setLinkedEnabled(boolean enabled);

    DeviceSettingsEditor setPendingValue(int value);

    DeviceSettingsEditor setSelectedText(String value);

    DeviceSettingsEditor setSharedEnabled(boolean enabled);

    DeviceSettingsEditor setReportedText(String value);

    void close();

    int commit();

    DeviceSettingsEditor useSecondary();

    boolean isPending();

    DeviceSettingsEditor setMainDecimal(double value);

    DeviceSettingsEditor setInternalEnabled(boolean enabled);

    DeviceSettingsEditor useMain();

    DeviceSettingsEditor setStoredValue(int value);

    DeviceSettingsEditor setConfiguredText(String value);

    DeviceSettingsEditor useExtra();

    DeviceSettingsEditor setCachedValue(int value);

    DeviceSettingsEditor setSecondaryEntry(String text, int value);

    DeviceSettingsEditor setExternalEnabled(boolean enabled);

    DeviceSettingsEditor setUpperEnabled(boolean enabled);

    DeviceSettingsEditor setSavedValue(int value);

    DeviceSettingsEditor setAssignedText(String value);

    DeviceSettingsEditor setTextArray(String[] values);

    DeviceSettingsEditor setSecondaryEnabledAt(boolean enabled, int index);

    DeviceSettingsEditor setPreferredValue(int value);

    DeviceSettingsEditor setLowerEnabled(boolean enabled);

    DeviceSettingsEditor setLinkedText(String value);

    DeviceSettingsEditor setSelectedValue(int value);

    DeviceSettingsEditor setInnerEnabled(boolean enabled);

    DeviceSettingsEditor setOuterEnabled(boolean enabled);

    DeviceSettingsEditor useBase();

    DeviceSettingsEditor setReportedValue(int value);

    DeviceSettingsEditor setFixedEnabled(boolean enabled);

    DeviceSettingsEditor setValueArray(int[] values);

    DeviceSettingsEditor setConfiguredValue(int value);

    DeviceSettingsEditor setSharedText(String value);

    DeviceSettingsEditor setInternalText(String value);

    DeviceSettingsEditor setExternalText(String value);

    DeviceSettingsEditor setUpperText(String value);

    DeviceSettingsEditor setDynamicEnabled(boolean enabled);

    DeviceSettingsEditor setAssignedValue(int value);

    DeviceSettingsEditor setLowerText(String value);

    DeviceSettingsEditor setInnerText(String value);

    DeviceSettingsEditor useCurrent();

    DeviceSettingsEditor setLinkedValue(int value);

    DeviceSettingsEditor setSecondaryTexts(String first, String second);

    void save();

    DeviceSettingsEditor useDefault();

    DeviceSettingsEditor setStaticEnabled(boolean enabled);

    DeviceSettingsEditor setOptionalEnabled(boolean enabled);

    DeviceSettingsEditor setTemporaryEnabled(boolean enabled);

    DeviceSettingsEditor setOuterText(String value);

    DeviceSettingsEditor setOptionalValue(Integer value);

    DeviceSettingsEditor useInitial();

    DeviceSettingsEditor setSharedValue(int value);

    DeviceSettingsEditor setPermanentEnabled(boolean enabled);

    DeviceSettingsEditor setFixedText(String value);

    DeviceSettingsEditor setDynamicText(String value);

    DeviceSettingsEditor setManualEnabled(boolean enabled);

    DeviceSettingsEditor setAutomaticEnabled(boolean enabled);

    DeviceSettingsEditor setInternalValue(int value);

    DeviceSettingsEditor setExternalValue(int value);

    DeviceSettingsEditor setVisibleEnabled(boolean enabled);

    DeviceSettingsEditor setHiddenEnabled(boolean enabled);

    DeviceSettingsEditor setValuePair(int first, int second);
}
