package com.solrotra.oversea.ironsource.facebook;

public final class R {

  private R() {
  }
}
