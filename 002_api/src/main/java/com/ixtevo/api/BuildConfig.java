package com.ixtevo.api;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
