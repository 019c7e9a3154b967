package com.unity3d.mediation;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for LevelPlay's banner sizes, in dp.
 */
public class LevelPlayAdSize {

    public static final LevelPlayAdSize MEDIUM_RECTANGLE = new LevelPlayAdSize(300, 250);

    private final int width;
    private final int height;

    private LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The screen's width, 50 dp high (90 dp from a 728 dp wide screen on); null without display metrics.
     */
    public static LevelPlayAdSize createAdaptiveAdSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null || metrics.density <= 0) {
            return null;
        }
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        return new LevelPlayAdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
