/*
 * Copies the order id extra from the launching intent into the activity's mOrderId, keeping its
 * current value as the default when the key is absent.
 */
package com.bradelor.moduleperson.activity.cloud;

import com.chenenyu.router.template.ParamInjector;

public class CloudStoreActivity02$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object object) {
        CloudStoreActivity02 t = (CloudStoreActivity02) object;
        t.mOrderId = t.getIntent().getExtras().getInt("INTENT_ORDER_ID", t.mOrderId);
    }
}
