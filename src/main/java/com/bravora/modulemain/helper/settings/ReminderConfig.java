/*
 * Holds a mutable global flag, true by default, and a constant integer array.
 */
package com.bravora.modulemain.helper.settings;

public class ReminderConfig {
    public static boolean promptEnabled = true;
    public static final int[] remindSteps = {1, 4, 6, 8, 9, 13, 16};
}
