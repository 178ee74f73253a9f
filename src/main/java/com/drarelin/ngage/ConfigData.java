package com.drarelin.ngage;

/**
 * Plain field holder; unset fields stay zero or null.
 */
public final class ConfigData {
    String url;
    int width;
    int height;
    int x;
    String label;
    String actionUrl;
    int y;
    int offsetX;
    int offsetY;
    int flags;
    /** Reward state and currency: 1 when ready to claim, 1 once claimed, the currency amount. */
    int webViewUrl;
    int tapUrl;
    int googlePlayUrl;
}
