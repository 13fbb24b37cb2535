/*
 * Text view whose isFocused answer can come from a callback instead of real focus, so code that
 * checks it can treat the view as focused.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {
    private FocusCallback focusCallback;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // With no callback the view always reports focus; once a callback is set, its answer
        // replaces the real focus state entirely.
        return focusCallback == null || focusCallback.canFocus();
    }

    public void setNeedFocusCallBack(FocusCallback focusCallback){
        this.focusCallback = focusCallback;
    }

    public interface FocusCallback{
        boolean canFocus();
    }
}
