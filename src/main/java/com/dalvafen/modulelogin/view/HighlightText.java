package com.dalvafen.modulelogin.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that shows some of its parts in a highlight colour; a part may also be clickable
 * (the protocol names in the login pages).
 */
public class HighlightText extends SpannableString {

    private final List<int[]> ranges = new ArrayList<>();
    private int highlightColor = 0xFF1E88E5;

    public HighlightText(CharSequence source) {
        super(source == null ? "" : source);
    }

    /** Highlights the first occurrence of {@code part}. */
    public HighlightText setHighlightText(String part) {
        return highlight(part);
    }

    /** Highlights the first occurrence of {@code part}; a missing part changes nothing. */
    public HighlightText highlight(String part) {
        int start = indexOf(part);
        if (start >= 0) {
            int[] range = {start, start + part.length()};
            ranges.add(range);
            setSpan(new ForegroundColorSpan(highlightColor), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Makes the first occurrence of {@code part} highlighted and clickable. */
    public HighlightText highlight(String part, View.OnClickListener listener) {
        int start = indexOf(part);
        if (start >= 0) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(widget);
                }
            }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            highlight(part);
        }
        return this;
    }

    /** Sets the highlight colour of all highlighted parts. */
    public HighlightText setHighlightColor(int color) {
        highlightColor = color;
        for (ForegroundColorSpan span : getSpans(0, length(), ForegroundColorSpan.class)) {
            removeSpan(span);
        }
        for (int[] range : ranges) {
            setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    private int indexOf(String part) {
        if (TextUtils.isEmpty(part)) {
            return -1;
        }
        return toString().indexOf(part);
    }
}
