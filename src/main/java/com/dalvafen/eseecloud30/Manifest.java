/*
 * Defines custom permission name strings as compile-time constants, grouped in a nested permission
 * class, so other code can name these permissions without repeating the literal strings.
 */
package com.dalvafen.eseecloud30;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.generalcomp.truecloud.permission.C2D_MESSAGE";
        public static final java.lang.String HANDLE_PUSH = "com.generalcomp.truecloud.permission.HANDLE_PUSH";
        public static final java.lang.String JPUSH_MESSAGE = "com.generalcomp.truecloud.permission.JPUSH_MESSAGE";
        public static final java.lang.String MESSAGE = "com.generalcomp.truecloud.push.permission.MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.generalcomp.truecloud.permission.MIPUSH_RECEIVE";
    }
}
