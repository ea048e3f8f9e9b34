package com.prisatro.researcher;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
