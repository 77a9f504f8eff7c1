/*
 * Sorts Android views by ascending getZ() value, so the view with the lowest z comes first and the
 * highest last.
 */
package com.microsoft.clarity.e;

import android.view.View;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ViewZOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((View) a).getZ(), ((View) b).getZ());
    }
}
