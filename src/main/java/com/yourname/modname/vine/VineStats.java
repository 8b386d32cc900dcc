/*
 * Holds five public static long counters, starting at zero, that any code can read or change
 * directly; nothing here resets them.
 */
package com.yourname.modname.vine;

/** Plain vine climbing counters. */
public final class VineStats {
    public static long attempts = 0;
    public static long blocked = 0;
    public static long noFace = 0;
    public static long tooDense = 0;
    public static long jumps = 0;

    private VineStats() {}
}
