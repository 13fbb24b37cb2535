package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.jagles.view.LoadingMask;

/**
 * The spinner over the live video while its stream opens: the GL view shows it through
 * {@link LoadingMask} until the channel's first picture comes.
 */
public class CustomLoadingView extends FrameLayout implements LoadingMask {

    private boolean loading;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    @Override
    public void showLoading(int index) {
        loading = true;
        setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading(int index) {
        loading = false;
        setVisibility(GONE);
    }

    @Override
    public boolean isLoading(int index) {
        return loading;
    }
}
