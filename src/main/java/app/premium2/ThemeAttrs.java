/*
 * Four shared int arrays of fixed ids. Because they are public, static and mutable, every user
 * reads the same instances, and a write to any element is seen by all of them.
 */
package app.premium2;

public final class ThemeAttrs {
    public static final int[] toolbarAttrs = new int[]{
            2130968688
    };
    public static final int[] dialogAttrs = new int[]{
            2130968996,
            2130969178,
            2130969398,
            2130969399,
            2130969400,
            2130969401,
            2130969847,
            2130969848,
            2130970008,
            2130970062
    };
    public static final int[] switchAttrs = new int[]{
            2130969733,
            2130969744
    };
    public static final int[] textInputAttrs = new int[]{
            2130969608,
            2130969609,
            2130969610,
            2130969611
    };
}
