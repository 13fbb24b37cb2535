// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here): shows guide pages as an overlay over the activity.
package com.app.hubert.guide.lifecycle;

import androidx.fragment.app.Fragment;

/** The invisible child fragment (tag "listener_fragment") that tells a guide its host fragment's lifecycle. */
public class V4ListenerFragment extends Fragment {

    private FragmentLifecycleAdapter lifecycle = new FragmentLifecycleAdapter();

    public void setFragmentLifecycle(FragmentLifecycleAdapter lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycle.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }
}
