package com.norledor.base.net;

import android.support.v4.b.p;
import android.support.v4.b.q;
import android.support.v4.b.u;

/**
 * Swaps fragments into one container view of the given activity.
 */
public class FragmentLoader {
    private q activity;
    private int containerId;
    private u fragmentManager;

    public FragmentLoader(q activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;

        // The fragment manager is read once here and reused for every replace.
        fragmentManager = activity.e();
    }

    public void replaceFragment(p fragment, boolean foBack) {
        if (activity.e() != null) {
            if (foBack)
                fragmentManager.a().a(containerId, fragment).a((String) null).b();
            else
                fragmentManager.a().a(containerId, fragment).b();
        }
    }

    /**
     * Only later replaceFragment calls use the new container ID.
     */
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
