package com.microsoft.clarity.e;

public final class IntArrayUtils {
    /**
     * Ordinals 1 to 5, the same range SessionStateNames maps to names.
     */
    public static final int[] values = {1, 2, 3, 4, 5};

    // Turns a 1-based ordinal into a 0-based index; 0 is not a valid ordinal.
    public static int decrement(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * length must be 0 to 5; a negative length throws NegativeArraySizeException, and more than 5
     * fails in arraycopy.
     */
    public static int[] copyPrefix(int length) {
        int[] result = new int[length];
        System.arraycopy(values, 0, result, 0, length);
        return result;
    }
}
