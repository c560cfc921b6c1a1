package com.evvimex.lr;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
