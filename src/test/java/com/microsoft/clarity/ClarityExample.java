/*
 * Parses the priorities from the tasks property, sorts them with EntryPriorityComparator and
 * prints them; the default 1,3,2 prints "tasks by priority: 3 2 1", the descending order
 * ComparatorsTest checks. For each id in the sessions property it prints the class names
 * DefaultStateFactory picks. It asserts nothing, and an entry that is not a number makes parseInt
 * or parseLong throw.
 */
package com.microsoft.clarity;

import com.microsoft.clarity.e.EntryPriorityComparator;
import com.microsoft.clarity.e.TaskQueue;
import com.microsoft.clarity.i.DefaultStateFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example, run only when named: mvn test -Dtest=ClarityExample -Dtasks=1,3,2
 * -Dsessions=74,91,94. Sorts tasks by priority and creates the states for each session id.
 */
public class ClarityExample {

    @Test
    public void run() {
        List<TaskQueue.Task> tasks = new ArrayList<>();
        for (String priority : System.getProperty("tasks", "1,3,2").split(",")) {
            tasks.add(new TaskQueue.Task(Integer.parseInt(priority.trim())));
        }
        tasks.sort(new EntryPriorityComparator<>());
        StringBuilder order = new StringBuilder("tasks by priority:");
        for (TaskQueue.Task task : tasks) {
            order.append(' ').append(task.priority);
        }
        System.out.println(order);
        DefaultStateFactory factory = new DefaultStateFactory();
        for (String text : System.getProperty("sessions", "74,86,91,92,93,94").split(",")) {
            long id = Long.parseLong(text.trim());
            System.out.println("session " + id + ": " + name(factory.createEventState(id, null))
                    + ", " + name(factory.createReplayState(id, null))
                    + ", " + name(factory.createRuntimeState(id, null))
                    + ", " + name(factory.createViewState(id, null)));
        }
    }

    /**
     * Only the class is printed, because the factory's choice for an id shows in which class it
     * returns.
     */
    private static String name(Object state) {
        return state.getClass().getSimpleName();
    }
}
