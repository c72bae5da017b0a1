/*
 * Places a fragment into an activity's container view through one transaction on the given
 * manager.
 */
package com.mivenix.newyan.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment placement for activities that host one screen fragment.
 */
public class ActivityUtils {

    /** Adds fragment into the container frameId and commits at once. */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add does not remove what the container already holds, so two calls for the same frameId
        // stack two fragments.
        transaction.add(frameId, fragment);
        transaction.commit();
    }
}
