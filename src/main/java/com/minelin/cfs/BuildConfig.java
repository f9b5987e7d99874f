package com.minelin.cfs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
