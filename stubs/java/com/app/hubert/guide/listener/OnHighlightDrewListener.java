// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Draws over a highlighted part once the overlay drew it (a frame, a mark). */
public interface OnHighlightDrewListener {

    void onHighlightDrew(Canvas canvas, RectF rectF);
}
