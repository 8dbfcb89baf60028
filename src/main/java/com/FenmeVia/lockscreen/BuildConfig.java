package com.FenmeVia.lockscreen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
