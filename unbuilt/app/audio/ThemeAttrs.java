/*
 * One static table of four int constants, with no other members.
 */
package app.audio;

public abstract class ThemeAttrs {
    public static final int[] attrs = {2130968737, 2130968836, 2130969117, 2130969810};
}
