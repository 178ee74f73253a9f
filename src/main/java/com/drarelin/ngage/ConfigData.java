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
}
