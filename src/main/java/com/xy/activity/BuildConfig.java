package com.xy.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
