/*
 * Defines only a nested Task that holds an integer priority fixed when it is built.
 */
package com.microsoft.clarity.e;

public final class TaskQueue {
    public static final class Task {
        public final int priority;

        public Task(int priority) {
            this.priority = priority;
        }
    }
}
