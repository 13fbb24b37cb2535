package com.dalvafen.device.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;

/**
 * Base of the X35 base-station screens: shows {@link #getLayoutResId()} (with the device title
 * bar), lets the screen register its presenters in {@link #attachPresenter()}, sets up its views in
 * {@link #init()} and then shows the device id in {@link #showDeviceId()}.
 */
public abstract class X35BaseMvpActivity extends BaseMVPActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackClickListener(null);
        showDeviceId();
    }

    /** The layout of the screen. */
    protected abstract int getLayoutResId();

    /** Register the presenters here with {@link #registerPresenter}. */
    protected abstract void attachPresenter();

    @Override
    protected final int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected final void bindPresenter() {
        attachPresenter();
    }

    protected <V> void registerPresenter(MvpPresenter<V> presenter) {
        updatePresenter(presenter);
    }

    /** Called once the views are set up; screens that show the device id do it here. */
    protected void showDeviceId() {
    }

    protected void setTitleText(String title) {
        TextView titleTv = findViewById(R.id.title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /** What the title bar's back button does; null closes the screen. */
    protected void setBackClickListener(@Nullable View.OnClickListener listener) {
        View back = findViewById(R.id.title_back_layout);
        if (back != null) {
            back.setOnClickListener(listener != null ? listener : v -> finish());
        }
    }

    /** Ends the add flow on the home screen, telling it where from and whether a device came in. */
    protected void finishAddFlow(int from, boolean result) {
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity")
                .with("from", from)
                .with("result", result)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .go(this);
    }
}
