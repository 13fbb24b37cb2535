// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

/** Told when a guide comes on the screen and when it is taken off. */
public interface OnGuideChangedListener {

    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
