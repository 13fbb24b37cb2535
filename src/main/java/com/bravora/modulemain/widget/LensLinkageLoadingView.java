package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.jagles.view.LoadingMask;

/**
 * The loading spinner over one camera's picture on the two-lens live screens: the video view
 * shows it while a screen waits for its first frames and hides it when they arrive.
 */
public class LensLinkageLoadingView extends FrameLayout implements LoadingMask {

    private final ProgressBar progressBar;
    private int loadingIndex = -1;

    public LensLinkageLoadingView(Context context) {
        this(context, null);
    }

    public LensLinkageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the spinner for screen index; the video view may call it off the UI thread. */
    @Override
    public void showLoading(int index) {
        post(() -> {
            loadingIndex = index;
            setVisibility(View.VISIBLE);
        });
    }

    /** Hides the spinner once screen index has its picture. */
    @Override
    public void hideLoading(int index) {
        post(() -> {
            loadingIndex = -1;
            setVisibility(View.GONE);
        });
    }

    @Override
    public boolean isLoading(int index) {
        return getVisibility() == View.VISIBLE && loadingIndex == index;
    }
}
