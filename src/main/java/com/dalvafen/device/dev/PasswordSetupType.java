package com.dalvafen.device.dev;

/**
 * How a newly added device gets its password, as the ODM config's "passwordConfigWay" gives it
 * (an index into values()): the user may type one, must type one, a random one is set, or none.
 */
public enum PasswordSetupType {
    USER_INPUT,
    FORCE_USER_INPUT,
    FORCE_RANDOM,
    NONE
}
