/*
 * Checks IntArrayUtils together with SessionStateNames: decrement turns ordinal 1 into index 0,
 * entries of values map to state names, and copyPrefix returns a leading run of ints or fails when
 * asked for too many.
 */
package com.microsoft.clarity.e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.microsoft.clarity.g.SessionStateNames;

import org.junit.Test;

public class IntArrayUtilsTest {

    @Test
    public void ordinalsMapToIndicesAndNames() {
        assertEquals(0, IntArrayUtils.decrement(1));
        assertEquals("Undefined", SessionStateNames.toStateName(IntArrayUtils.values[0]));
        assertEquals("Skipped", SessionStateNames.toStateName(IntArrayUtils.values[4]));
        // A number with no state name gives the string "null", not a null reference.
        assertEquals("null", SessionStateNames.toStateName(6));
    }

    @Test(expected = NullPointerException.class)
    public void zeroIsNoOrdinal() {
        // Zero has no index; the call throws NullPointerException, which the annotation expects.
        IntArrayUtils.decrement(0);
    }

    @Test
    public void copyPrefixBounds() {
        assertArrayEquals(new int[]{1, 2}, IntArrayUtils.copyPrefix(2));
        assertArrayEquals(new int[0], IntArrayUtils.copyPrefix(0));
        // Returning from the catch passes the test, and reaching the throw means no exception
        // came.
        try {
            IntArrayUtils.copyPrefix(6);
        } catch (ArrayIndexOutOfBoundsException expected) {
            return;
        }
        throw new AssertionError("a prefix past five ordinals must fail");
    }
}
