package com.calterix.charmcandy;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
