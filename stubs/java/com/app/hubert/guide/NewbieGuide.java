// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

/** Entry point: a guide for an activity, or for the activity a fragment is shown in. */
public final class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
