package com.example.tudisiimple58v2;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
