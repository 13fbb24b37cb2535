// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide.lifecycle;

/** The lifecycle of the fragment a guide is shown over; each step does nothing unless overridden. */
public class FragmentLifecycleAdapter {

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }
}
