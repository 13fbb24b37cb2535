/*
 * Mutable option holder with public fields, defaulting to disabled, visible, unchecked, a zero
 * timeout and null args.
 */
package com.dalvafen.device.task;

public class TaskOptions {
    public boolean enabled = false;
    public boolean visible = true;
    public boolean checked = false;
    public long timeoutMillis = 0;
    public Object[] args = null;
}
