// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/** Told when a guide page's layout has been inflated, to fill it in. */
public interface OnLayoutInflatedListener {

    void onLayoutInflated(View view, Controller controller);
}
