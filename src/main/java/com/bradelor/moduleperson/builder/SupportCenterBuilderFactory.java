/*
 * Entry point that hands out new SupportCenterBuilder instances for a context and is itself
 * produced by SupportCenterBuilder.build.
 */
package com.bradelor.moduleperson.builder;

import android.content.Context;

public class SupportCenterBuilderFactory {

    public static SupportCenterBuilder newBuilder(Context context) {
        return new SupportCenterBuilder(context);
    }

    SupportCenterBuilderFactory(SupportCenterBuilder builder) {
    }

}
