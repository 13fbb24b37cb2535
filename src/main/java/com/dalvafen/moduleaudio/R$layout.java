/*
 * Holds the layout resource id that MainActivity passes to setContentView.
 */
package com.dalvafen.moduleaudio;

public final class R$layout {
  public static final int activityMain = 2131492920;

  private R$layout() {}
}
