package com.solrotra.oversea.ironsource.google;

public final class R {

  private R() {
  }
}
