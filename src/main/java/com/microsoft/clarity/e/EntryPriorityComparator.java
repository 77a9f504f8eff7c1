/*
 * Sorts TaskQueue.Task entries with the arguments swapped before compareValues, so the task with
 * the higher priority comes first.
 */
package com.microsoft.clarity.e;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class EntryPriorityComparator<T> implements Comparator {
    // Orders by descending priority.
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((TaskQueue.Task) b).priority, ((TaskQueue.Task) a).priority);
    }
}
