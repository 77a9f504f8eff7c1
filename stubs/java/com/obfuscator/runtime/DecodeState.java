package com.obfuscator.runtime;

// Stand-in for the string obfuscator's runtime (no artifact is served), with only the members
// PrepareLibsActivity calls. It decodes nothing: prepare hands the characters back unchanged.
public class DecodeState {
    public int index;
    public long offset;

    public static char[] prepare(long key, char[] chars, int shift) {
        return chars;
    }
}
