package com.bravora.modulemain.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.jagles.view.LoadingMask;

/**
 * The spinner over the live video while its stream opens: the GL view shows it through
 * {@link LoadingMask} until the channel's first picture comes. The player tells it from its own
 * threads too; the spinner changes on the view's thread.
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
        show(VISIBLE);
    }

    @Override
    public void hideLoading(int index) {
        loading = false;
        show(GONE);
    }

    private void show(int visibility) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setVisibility(visibility);
        } else {
            post(() -> setVisibility(loading ? VISIBLE : GONE));
        }
    }

    @Override
    public boolean isLoading(int index) {
        return loading;
    }
}
