/*
 * Checks the sort direction of three comparators: tasks by descending priority, views by ascending
 * Z, and windows by the Z of their decor view's root. Robolectric supplies the application context
 * that the View and Dialog objects need.
 */
package com.microsoft.clarity.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

    @Test
    public void tasksSortByDescendingPriority() {
        List<TaskQueue.Task> tasks = new ArrayList<>();
        // 1, 3, 2 sorts to 3, 2, 1; with three items, checking both ends also fixes the middle.
        for (int priority : new int[]{1, 3, 2}) {
            tasks.add(new TaskQueue.Task(priority));
        }
        tasks.sort(new EntryPriorityComparator<>());
        assertEquals(3, tasks.get(0).priority);
        assertEquals(1, tasks.get(2).priority);
    }

    @Test
    public void viewsSortByAscendingZ() {
        View top = new View(RuntimeEnvironment.getApplication());
        View bottom = new View(RuntimeEnvironment.getApplication());
        top.setZ(5f);
        bottom.setZ(1f);
        List<View> views = new ArrayList<>(Arrays.asList(top, bottom));
        // With Z values of 5 and 1, the lower Z comes first.
        views.sort(new ViewZOrderComparator<>());
        assertSame(bottom, views.get(0));
    }

    @Test
    public void windowsSortByTheirRootViewZ() {
        // The dialogs are only created, never shown, yet their windows have decor views, and
        // setting Z on the root view is enough to order them.
        Window top = new Dialog(RuntimeEnvironment.getApplication()).getWindow();
        Window bottom = new Dialog(RuntimeEnvironment.getApplication()).getWindow();
        top.getDecorView().getRootView().setZ(8f);
        bottom.getDecorView().getRootView().setZ(2f);
        List<Window> windows = new ArrayList<>(Arrays.asList(top, bottom));
        windows.sort(new WindowZOrderComparator<>());
        assertSame(bottom, windows.get(0));
    }
}
