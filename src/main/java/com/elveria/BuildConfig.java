package com.elveria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
