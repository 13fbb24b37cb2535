/*
 * Holds the resource id that MainActivity uses to find the version label.
 */
package com.dalvafen.moduleaudio;

public final class R$id {
  public static final int textVersion = 2131300274;

  private R$id() {}
}
