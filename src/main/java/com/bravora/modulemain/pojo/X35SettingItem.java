/*
 * The class extends BaseObservable so data-binding layouts can watch it. Only setRightText and
 * setChecked call notifyPropertyChanged. Every other setter and every with* method just stores its
 * value, so a bound view sees those changes only when it is bound again. The item type is fixed in
 * the constructor, and getItemType reports it for ItemTyped.
 */
package com.bravora.modulemain.pojo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bravora.commonutils.adapter.quick.type.ItemTyped;

/**
 * One row of the X35 device settings lists: its view type, title and subtitle, the text or icon
 * on its right, a switch state, a tag the screen tells rows apart by, and how it shows (next
 * arrow, clickable, visible, alpha). The with* setters return the row so a row is built in one
 * chain.
 */
public class X35SettingItem extends androidx.databinding.BaseObservable implements ItemTyped {

    /**
     * Final, so a row cannot change its view type after it is built.
     */
    private final int itemType;
    private String title;
    private String subTitle;
    private String rightText;
    private int rightTextColor;
    private Drawable rightTextBg;
    private int rightIconId;
    private String itemTag;
    private boolean showNext;
    private boolean checked;
    /**
     * A new row is clickable, visible and fully opaque until these are changed.
     */
    private boolean clickable = true;
    /**
     * The default is View.VISIBLE, one of View's visibility constants.
     */
    private int visibility = View.VISIBLE;
    private float alpha = 1f;
    private int titleColor;
    private int itemStartImg;
    private String imgItemStartDec;
    private int imgItemBgColor;
    private boolean largeRightText;
    private boolean helpIcon;
    /**
     * Boxed so that null can mean there is no extra value.
     */
    private Integer extraValue;
    private Bundle bundle;

    /**
     * Every other constructor ends up here through this(...) calls.
     */
    public X35SettingItem(int itemType) {
        this.itemType = itemType;
    }

    public X35SettingItem(int itemType, String title) {
        this(itemType);
        this.title = title;
    }

    /** A row with a line under its title and a value on its right. */
    public X35SettingItem(int itemType, String title, String subTitle, String rightText) {
        // Goes through the three-argument constructor with rightText and then sets the subtitle.
        // Mind the argument order: new X35SettingItem(t, "A", "B", "C") gives title "A", subtitle
        // "B" and right text "C".
        this(itemType, title, rightText);
        this.subTitle = subTitle;
    }

    /**
     * The third argument here is the right-hand value, not a subtitle; a subtitle needs the
     * four-argument constructor or withSubtitle.
     */
    public X35SettingItem(int itemType, String title, String rightText) {
        this(itemType, title);
        this.rightText = rightText;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public X35SettingItem withTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        // Tells bound views that the right text changed so they redraw it; withRightText does not
        // do this.
        notifyPropertyChanged(com.bravora.modulemain.BR.rightText);
    }

    public X35SettingItem withRightText(String rightText) {
        // Stores the value without notifying, so it suits building a row before it is shown.
        // Changing a row that is already shown needs setRightText.
        this.rightText = rightText;
        return this;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public X35SettingItem withRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        return this;
    }

    public Drawable getRightTextBg() {
        return rightTextBg;
    }

    public void setRightTextBg(Drawable rightTextBg) {
        this.rightTextBg = rightTextBg;
    }

    public X35SettingItem withRightTextBg(Drawable rightTextBg) {
        this.rightTextBg = rightTextBg;
        return this;
    }

    public int getRightIconId() {
        return rightIconId;
    }

    public void setRightIconId(int rightIconId) {
        this.rightIconId = rightIconId;
    }

    public X35SettingItem withRightIconId(int rightIconId) {
        this.rightIconId = rightIconId;
        return this;
    }

    public String getItemTag() {
        return itemTag;
    }

    public void setItemTag(String itemTag) {
        this.itemTag = itemTag;
    }

    public X35SettingItem withItemTag(String itemTag) {
        this.itemTag = itemTag;
        return this;
    }

    public boolean isShowNext() {
        return showNext;
    }

    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
    }

    public X35SettingItem withShowNext(boolean showNext) {
        this.showNext = showNext;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Notifies bound views so the switch redraws; withChecked stores the value without
        // notifying.
        notifyPropertyChanged(com.bravora.modulemain.BR.checked);
    }

    public X35SettingItem withChecked(boolean checked) {
        // Like withRightText, this does not notify; a switch already on screen needs setChecked to
        // update.
        this.checked = checked;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public X35SettingItem withClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        // A plain store with no notification, so a bound view sees the new visibility only when it
        // is bound again.
        this.visibility = visibility;
    }

    public X35SettingItem withVisibility(int visibility) {
        this.visibility = visibility;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public X35SettingItem withAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getItemStartImg() {
        return itemStartImg;
    }

    public void setItemStartImg(int itemStartImg) {
        // This field has a plain setter and no with* form, so it cannot be set inside a build
        // chain.
        this.itemStartImg = itemStartImg;
    }

    public String getImgItemStartDec() {
        return imgItemStartDec;
    }

    public void setImgItemStartDec(String imgItemStartDec) {
        this.imgItemStartDec = imgItemStartDec;
    }

    public int getImgItemBgColor() {
        return imgItemBgColor;
    }

    public void setImgItemBgColor(int imgItemBgColor) {
        this.imgItemBgColor = imgItemBgColor;
    }

    public X35SettingItem withImgItemBgColor(int imgItemBgColor) {
        this.imgItemBgColor = imgItemBgColor;
        return this;
    }

    public boolean isLargeRightText() {
        return largeRightText;
    }

    public void setLargeRightText(boolean largeRightText) {
        this.largeRightText = largeRightText;
    }

    public X35SettingItem withLargeRightText(boolean largeRightText) {
        this.largeRightText = largeRightText;
        return this;
    }

    public boolean isHelpIcon() {
        return helpIcon;
    }

    public void setHelpIcon(boolean helpIcon) {
        this.helpIcon = helpIcon;
    }

    public X35SettingItem withHelpIcon(boolean helpIcon) {
        this.helpIcon = helpIcon;
        return this;
    }

    public Integer getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(Integer extraValue) {
        this.extraValue = extraValue;
    }

    public X35SettingItem withExtraValue(Integer extraValue) {
        this.extraValue = extraValue;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public X35SettingItem withSubtitle(String subTitle) {
        // The same field setSubTitle writes (note the lower-case t in this name), returned for
        // chaining and without notification.
        this.subTitle = subTitle;
        return this;
    }
}
