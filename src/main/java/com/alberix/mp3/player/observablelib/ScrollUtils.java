package com.alberix.mp3.player.observablelib;

public class ScrollUtils {
    /**
     * Returns baseColor with its alpha replaced. alpha runs from 0 (clear) to 1 (opaque); values
     * outside are clamped.
     */
    public static int colorWithAlpha(float alpha, int baseColor) {
        int a = Math.round(Math.min(1, Math.max(0, alpha)) * 255);
        return (a << 24) | (baseColor & 0x00ffffff);
    }
}
