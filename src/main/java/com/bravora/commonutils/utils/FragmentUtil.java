package com.bravora.commonutils.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions that must not fail when the host already saved its state.
 */
public final class FragmentUtil {

    private FragmentUtil() {
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (manager != null && fragment != null && fragment.isAdded()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
