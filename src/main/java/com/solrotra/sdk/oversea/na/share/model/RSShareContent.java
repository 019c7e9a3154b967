package com.solrotra.sdk.oversea.na.share.model;

/**
 * What the game shares. The SDK only hands it on to the share component, which reads what its
 * platform needs; no platform is part of this SDK, so it carries nothing of its own yet.
 */
public class RSShareContent {
}
