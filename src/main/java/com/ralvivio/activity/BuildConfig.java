package com.ralvivio.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
