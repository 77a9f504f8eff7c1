package com.obfuscator.runtime.reflect;

import com.obfuscator.runtime.DecodeState;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the string obfuscator's reflection runtime (no artifact is served), with only the
// members PrepareLibsActivity calls. It decodes nothing: loadClass always gives this class, whose
// B hands each character back as it gets it and whose F steps to the next one.
public class ReflectionHelper {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    public static Object loadClass(char seed, int first, int second) {
        return ReflectionHelper.class;
    }

    public static Character B(long character, long offset, long key) {
        return (char) character;
    }

    public static void F(Object state, Object unused) {
        ((DecodeState) state).index++;
    }
}
