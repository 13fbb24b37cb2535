/*
 * Declares the five views of the detection-sensitivity sheet and the five bindable variables that
 * drive them. The level goes to the seek bar, the description to the text view, the icon resource
 * to the image, the close handler to the close button and the stop-tracking callback to the bar.
 * The views arrive once through the constructor. Each abstract setter is implemented by the
 * subclass, which stores the value, flags it and schedules a rebind; the getters here only read
 * the stored field.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;

/**
 * Binding of layout x35_main_dialog_move_detection_level_setting: the detection-sensitivity sheet: level picture, description and bar.
 */
public abstract class X35MainDialogMoveDetectionLevelSettingBinding extends ViewDataBinding {

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LinearLayout levelContent;

    @NonNull
    public final ImageView levelImage;

    @NonNull
    public final TextView levelDescTv;

    @NonNull
    public final SeekBar levelSeekBar;

    /**
     * Holds the seek-bar progress. It is 0 until set, and the subclass's setVariable also turns a
     * null value into 0.
     */
    @Bindable
    protected int mLevel;

    @Bindable
    protected String mLevelDesc;

    /**
     * Holds a drawable resource id. A value of 0 means no image is applied, so the image view
     * keeps what it already shows.
     */
    @Bindable
    protected int mLevelIcon;

    @Bindable
    protected OnClickListener mOnCloseClick;

    /**
     * Runs when the user lifts off the bar; the subclass passes no start or progress listener with
     * it.
     */
    @Bindable
    protected SeekBarBindingAdapter.OnStopTrackingTouch mOnSeekStop;

    protected X35MainDialogMoveDetectionLevelSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeButton, LinearLayout levelContent, ImageView levelImage, TextView levelDescTv, SeekBar levelSeekBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.levelContent = levelContent;
        this.levelImage = levelImage;
        this.levelDescTv = levelDescTv;
        this.levelSeekBar = levelSeekBar;
    }

    public abstract void setLevel(@Nullable int level);

    @Nullable
    public int getLevel() {
        return mLevel;
    }

    public abstract void setLevelDesc(@Nullable String levelDesc);

    @Nullable
    public String getLevelDesc() {
        return mLevelDesc;
    }

    public abstract void setLevelIcon(@Nullable int levelIcon);

    @Nullable
    public int getLevelIcon() {
        return mLevelIcon;
    }

    public abstract void setOnCloseClick(@Nullable OnClickListener onCloseClick);

    @Nullable
    public OnClickListener getOnCloseClick() {
        return mOnCloseClick;
    }

    public abstract void setOnSeekStop(@Nullable SeekBarBindingAdapter.OnStopTrackingTouch onSeekStop);

    @Nullable
    public SeekBarBindingAdapter.OnStopTrackingTouch getOnSeekStop() {
        return mOnSeekStop;
    }
}
