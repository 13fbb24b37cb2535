/*
 * Holds one global, mutable debug switch, false by default.
 */
package app.cloud;

public class DebugFlags {

    public static boolean debug = false;
}
