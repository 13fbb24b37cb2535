/*
 * Copies the launch intent's "uid_key" string and "message_position" int into the activity's
 * fields. A field keeps its current value when its extra is absent or there are no extras.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.os.Bundle;

import com.chenenyu.router.template.ParamInjector;

public class MessageScreenInfoActivity$$Router$$ParamInjector implements ParamInjector { @Override public void inject(Object t) { MessageScreenInfoActivity activity = (MessageScreenInfoActivity) t; Bundle bundle = activity.getIntent().getExtras(); if (bundle == null) return; activity.uid = bundle.getString("uid_key", activity.uid); activity.messagePosition = bundle.getInt("message_position", activity.messagePosition); } }
