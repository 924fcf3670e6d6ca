package com.ht.tcs;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
