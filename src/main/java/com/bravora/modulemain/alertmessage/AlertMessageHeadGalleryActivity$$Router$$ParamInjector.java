/*
 * Copies the "INTENT_FILE_INDEX" int extra from the launching intent into the gallery's
 * currentPage, keeping the existing value if the extra is absent.
 */
package com.bravora.modulemain.alertmessage;

import com.chenenyu.router.template.ParamInjector;

public class AlertMessageHeadGalleryActivity$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object targetObj) {
    AlertMessageHeadGalleryActivity target = (AlertMessageHeadGalleryActivity) targetObj;
    target.currentPage = target.getIntent().getExtras().getInt("INTENT_FILE_INDEX", target.currentPage);
  }
}
