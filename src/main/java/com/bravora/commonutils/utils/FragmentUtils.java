package com.bravora.commonutils.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adding, hiding and removing the fragments of a screen's containers, allowing state loss (the
 * screens change fragments from callbacks that may come after onSaveInstanceState).
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment into the container under its class's simple name (the tag the screens
     * find it by after a restore), or shows it when it is added already.
     */
    public static void add(FragmentManager manager, Fragment fragment, int containerId) {
        if (manager == null || fragment == null) {
            return;
        }
        if (fragment.isAdded()) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().add(containerId, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        add(manager, fragment, containerId);
    }

    public static void hideFragment(FragmentManager manager, Fragment fragment) {
        if (manager != null && fragment != null && fragment.isAdded()) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void remove(FragmentManager manager, Fragment fragment) {
        FragmentUtil.removeFragment(manager, fragment);
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        FragmentUtil.removeFragment(manager, fragment);
    }
}
