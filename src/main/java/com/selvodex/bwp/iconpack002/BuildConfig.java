package com.selvodex.bwp.iconpack002;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
