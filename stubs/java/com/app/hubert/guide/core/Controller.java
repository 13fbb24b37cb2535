// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

/** Shows a guide's pages one after another over the activity's content, and removes them. */
public class Controller {

    private static final String PREFS = "NewbieGuide";

    private final Builder builder;
    private FrameLayout overlay;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    private SharedPreferences prefs() {
        return builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the first page. */
    public void show() {
        if (builder.pages.isEmpty() || (!builder.alwaysShow && prefs().getBoolean(builder.label, false))) {
            return;
        }
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(builder.activity);
        overlay.setClickable(true);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        prefs().edit().putBoolean(builder.label, true).apply();
        showPage(0);
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
    }

    private void showPage(int position) {
        index = position;
        GuidePage page = builder.pages.get(position);
        overlay.removeAllViews();
        overlay.setBackgroundColor(page.getBackgroundColor());
        overlay.setOnClickListener(page.isEverywhereCancelable() ? v -> showNextOrRemove() : null);
        View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), overlay, false);
        overlay.addView(view);
        for (int i = 0; i < page.getHighLights().size(); i++) {
            addHighLight(page.getHighLights().get(i), page.getHighLightOptions().get(i));
        }
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
    }

    /** A see-through tap target over the highlighted view. */
    private void addHighLight(View target, HighlightOptions options) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        overlay.getLocationInWindow(origin);
        // The stub does not cut the highlight out of the background: it adds a plain,
        // clickable-only-when-given-a-listener View sized to the target over the tinted overlay,
        // and the shape, round and padding passed to GuidePage are ignored, while the library
        // draws the highlighted part uncovered in the chosen shape.
        View hole = new View(builder.activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
        lp.leftMargin = at[0] - origin[0];
        lp.topMargin = at[1] - origin[1];
        if (options != null && options.getOnClickListener() != null) {
            hole.setOnClickListener(options.getOnClickListener());
        }
        overlay.addView(hole, lp);
    }

    private void showNextOrRemove() {
        if (index + 1 < builder.pages.size()) {
            showPage(index + 1);
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        boolean shown = overlay != null;
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (shown && builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }
}
