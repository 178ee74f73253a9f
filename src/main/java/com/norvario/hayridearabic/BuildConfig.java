package com.norvario.hayridearabic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
