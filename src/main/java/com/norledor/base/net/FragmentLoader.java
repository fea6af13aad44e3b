/*
 * Swaps fragments inside one container view of a FragmentActivity. It uses the support
 * FragmentManager that it cached at construction.
 */
package com.norledor.base.net;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentLoader {
    private FragmentActivity activity;
    private int containerId;
    private FragmentManager fragmentManager;

    public FragmentLoader(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;

        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * The replace goes into the back stack without a name only when addToBackStack is true.
     * commit() schedules the transaction, so it does not take effect at once.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        if (activity.getSupportFragmentManager() != null) {
            if (addToBackStack)
                fragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
            else
                fragmentManager.beginTransaction().replace(containerId, fragment).commit();
        }
    }

    /**
     * Affects only later replaceFragment calls. Fragments already placed stay where they are.
     */
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
