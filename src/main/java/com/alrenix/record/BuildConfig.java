package com.alrenix.record;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
