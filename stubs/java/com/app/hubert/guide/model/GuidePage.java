// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide.model;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import android.graphics.RectF;
import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: a layout over a coloured background. */
public class GuidePage {

    int backgroundColor = 0xB0000000;
    boolean everywhereCancelable = true;
    int layoutRes;
    OnLayoutInflatedListener onLayoutInflatedListener;
    final List<View> highLights = new ArrayList<>();
    final List<HighlightOptions> highLightOptions = new ArrayList<>();
    final List<RectF> highLightRects = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    /** Leaves the view uncovered; a tap on it runs the options' listener. */
    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding,
                                             HighlightOptions options) {
        highLights.add(view);
        highLightOptions.add(options);
        return this;
    }

    /** Leaves this area of the screen uncovered (in window pixels). */
    public GuidePage addHighLightWithOptions(RectF rect, HighLight.Shape shape, int round, HighlightOptions options) {
        highLightRects.add(rect);
        return this;
    }

    public List<RectF> getHighLightRects() {
        return highLightRects;
    }

    /** Leaves the view uncovered; a guide placed relative to it is laid out by the page's own layout here. */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        highLights.add(view);
        highLightOptions.add(null);
        return this;
    }

    public List<View> getHighLights() {
        return highLights;
    }

    public List<HighlightOptions> getHighLightOptions() {
        return highLightOptions;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
