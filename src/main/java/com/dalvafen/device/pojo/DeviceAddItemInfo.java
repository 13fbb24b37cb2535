package com.dalvafen.device.pojo;

import android.graphics.drawable.Drawable;

/**
 * One row of the add/edit device form (ID, name, user, password, channel count, a switch): its
 * key, title, typed content and hint, whether it can be edited, and its kind. A password row hides
 * its content and shows iconId while hidden, iconId2 while shown; an arrow row is tapped rather
 * than typed in; a switch row holds checked.
 */
public class DeviceAddItemInfo {
    public static final int TYPE_INPUT = 0;
    public static final int TYPE_ARROW = 1;
    public static final int TYPE_SWITCH = 2;

    private int type = TYPE_INPUT;
    private Drawable drawable;

    private String tag;
    private int titleId;
    private String content;
    private int contentHintId;
    private String contentHint;
    private boolean editable;
    private boolean contentHided;
    private int iconId;
    private int iconId2;
    private boolean checked;
    private boolean forceFocusable = true;
    private int contentMaxLength;
    private boolean actionDone;
    private boolean requestFocus = true;
    private boolean editAction;

    /** An input row with a hint from the string resources. */
    public DeviceAddItemInfo(String tag, int titleId, String content, int contentHintId, boolean editable) {
        this.tag = tag;
        this.titleId = titleId;
        this.content = content;
        this.contentHintId = contentHintId;
        this.editable = editable;
    }

    /** An input row with a hint given as text. */
    public DeviceAddItemInfo(String tag, int titleId, String content, String contentHint, boolean editable) {
        this(tag, titleId, content, 0, editable);
        this.contentHint = contentHint;
    }

    /** An input row with an icon at its end (hidden: a password row, iconId hidden, iconId2 shown). */
    public DeviceAddItemInfo(String tag, int titleId, String content, int contentHintId, boolean editable,
                             boolean contentHided, int iconId, int iconId2) {
        this(tag, titleId, content, contentHintId, editable);
        this.contentHided = contentHided;
        this.iconId = iconId;
        this.iconId2 = iconId2;
    }

    /** An arrow row showing content, tapped to choose it. */
    public DeviceAddItemInfo(String tag, int titleId, String content, boolean editable, int iconId) {
        this(tag, titleId, content, 0, editable);
        this.type = TYPE_ARROW;
        this.iconId = iconId;
    }

    /** A switch row. */
    public DeviceAddItemInfo(String tag, int titleId, boolean checked, boolean editable) {
        this(tag, titleId, null, 0, editable);
        this.type = TYPE_SWITCH;
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentHintId() {
        return contentHintId;
    }

    public void setContentHintId(int contentHintId) {
        this.contentHintId = contentHintId;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isContentHided() {
        return contentHided;
    }

    public void setContentHided(boolean contentHided) {
        this.contentHided = contentHided;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconId2() {
        return iconId2;
    }

    public void setIconId2(int iconId2) {
        this.iconId2 = iconId2;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isForceFocusable() {
        return forceFocusable;
    }

    public void setForceFocusable(boolean forceFocusable) {
        this.forceFocusable = forceFocusable;
    }

    public int getContentMaxLength() {
        return contentMaxLength;
    }

    public void setContentMaxLength(int contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
    }

    public boolean isActionDone() {
        return actionDone;
    }

    public void setActionDone(boolean actionDone) {
        this.actionDone = actionDone;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }

    public boolean isEditAction() {
        return editAction;
    }

    public void setEditAction(boolean editAction) {
        this.editAction = editAction;
    }
}
