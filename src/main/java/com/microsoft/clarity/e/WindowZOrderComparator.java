/*
 * Sorts Android windows in ascending order by the z value of each decor view's root view, so the
 * window whose root has the smallest z comes first.
 */
package com.microsoft.clarity.e;

import android.view.Window;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class WindowZOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        float zA = ((Window) a).getDecorView().getRootView().getZ();
        float zB = ((Window) b).getDecorView().getRootView().getZ();
        return ComparisonsKt.compareValues(zA, zB);
    }
}
