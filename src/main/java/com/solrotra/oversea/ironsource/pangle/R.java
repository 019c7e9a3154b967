package com.solrotra.oversea.ironsource.pangle;

public final class R {

  private R() {
  }
}
