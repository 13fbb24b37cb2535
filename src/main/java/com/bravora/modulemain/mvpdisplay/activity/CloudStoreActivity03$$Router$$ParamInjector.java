/*
 * Copies the "INTENT_ORDER_ID" int extra from the launching intent into
 * CloudStoreActivity03.orderId, keeping the field's current value when the extra is absent.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import com.chenenyu.router.template.ParamInjector;

public class CloudStoreActivity03$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object object) {
    CloudStoreActivity03 activity = (CloudStoreActivity03) object;
    activity.orderId = activity.getIntent().getExtras().getInt("INTENT_ORDER_ID", activity.orderId);
  }
}
