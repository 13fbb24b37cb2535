/*
 * A mutable row model that the screen reads through its getters. The switch state has three values
 * in the field: null means no switch, and TRUE or FALSE is the switch state. The setter, however,
 * never stores null, so only a row that was never given a state reports no switch. The divider is
 * on by default; every other flag starts false, numbers start at 0 and texts start at null.
 */
package com.bravora.modulemain.pojo;

/**
 * One row of a device settings list: its type (0 section header, 2 plain row, 3 switch row,
 * 6 spacer, 7 input row, others as the screen uses them), a key the screen finds it by, the
 * texts it shows and the marks beside them (next arrow, red dot, tick, switch state).
 */
public class SettingItemInfo {

    private int itemType;
    private String key;
    /**
     * A CharSequence rather than a String, so a styled text (an Android Spanned) can be kept as it
     * is.
     */
    private CharSequence title;
    private CharSequence secondTitle;
    private String content;
    private String description;
    private String editContent;
    private String hintContent;
    private int channel;
    /**
     * Boxed so that null can mean the row has no switch at all; a primitive boolean could not tell
     * that apart from off.
     */
    private Boolean checkBoxEnable;
    private boolean enablePadding;
    /**
     * Starts true, so every row shows a divider unless it is turned off.
     */
    private boolean enableDivider = true;
    private boolean nextIcon;
    private int nextIconResId;
    private boolean redIcon;
    private boolean successIcon;
    private boolean enableAnimation;
    private boolean unCheckStatus;
    private int contentGravity;
    /**
     * Stored as given, with no range check.
     */
    private int valueProgress;

    public SettingItemInfo() {
    }

    /**
     * Leaves the key and the switch state null, so a row built this way has no switch until
     * setCheckBoxEnable is called.
     */
    public SettingItemInfo(int itemType, CharSequence title, String content) {
        this.itemType = itemType;
        this.title = title;
        this.content = content;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(CharSequence secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public String getHintContent() {
        return hintContent;
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** The switch state; false when the row has none. */
    public boolean isCheckBoxEnable() {
        // The null check has to come first, because unboxing a null Boolean throws a
        // NullPointerException. Example: null gives false, FALSE gives false and TRUE gives true.
        return checkBoxEnable != null && checkBoxEnable;
    }

    /** True when the row shows a switch (a state was set, even off). */
    public boolean hasCheckBox() {
        // setCheckBoxEnable never stores null, so this turns true on the first call to it and
        // never goes back to false.
        return checkBoxEnable != null;
    }

    /** Sets the switch state; null (an unknown state) shows the switch off. */
    public void setCheckBoxEnable(Boolean checkBoxEnable) {
        // A null argument is stored as FALSE. After this call hasCheckBox is true even when null
        // was passed.
        this.checkBoxEnable = checkBoxEnable == null ? Boolean.FALSE : checkBoxEnable;
    }

    public boolean isEnablePadding() {
        return enablePadding;
    }

    public void setEnablePadding(boolean enablePadding) {
        this.enablePadding = enablePadding;
    }

    public boolean isEnableDivider() {
        return enableDivider;
    }

    public void setEnableDivider(boolean enableDivider) {
        this.enableDivider = enableDivider;
    }

    public boolean isNextIcon() {
        return nextIcon;
    }

    public void setNextIcon(boolean nextIcon) {
        this.nextIcon = nextIcon;
    }

    public int getNextIconResId() {
        return nextIconResId;
    }

    public void setNextIconResId(int nextIconResId) {
        this.nextIconResId = nextIconResId;
    }

    public boolean isRedIcon() {
        return redIcon;
    }

    public void setRedIcon(boolean redIcon) {
        this.redIcon = redIcon;
    }

    public boolean isSuccessIcon() {
        return successIcon;
    }

    public void setSuccessIcon(boolean successIcon) {
        this.successIcon = successIcon;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    public boolean isUnCheckStatus() {
        return unCheckStatus;
    }

    public void setUnCheckStatus(boolean unCheckStatus) {
        this.unCheckStatus = unCheckStatus;
    }

    public int getContentGravity() {
        return contentGravity;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public int getValueProgress() {
        return valueProgress;
    }

    public void setValueProgress(int valueProgress) {
        this.valueProgress = valueProgress;
    }

    /**
     * The colour resource of the row's value text (0: the row's own colour).
     */
    private int contentColor;

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }
}
