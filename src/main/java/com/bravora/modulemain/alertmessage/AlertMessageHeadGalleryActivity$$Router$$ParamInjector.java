package com.bravora.modulemain.alertmessage;

import com.chenenyu.router.m.a_2;

public class AlertMessageHeadGalleryActivity$$Router$$ParamInjector implements a_2 {
  @Override
  public void a(Object targetObj) {
    AlertMessageHeadGalleryActivity target = (AlertMessageHeadGalleryActivity) targetObj;
    // Keeps the current value when the intent has no "INTENT_FILE_INDEX". getExtras() is null when
    // the intent carries no extras at all, and then this line throws.
    target.currentPage = target.getIntent().getExtras().getInt("INTENT_FILE_INDEX", target.currentPage);
  }
}
