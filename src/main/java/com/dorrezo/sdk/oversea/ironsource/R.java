package com.dorrezo.sdk.oversea.ironsource;

public final class R {
    private R() {}
}
