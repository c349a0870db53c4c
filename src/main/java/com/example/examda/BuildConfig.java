package com.example.examda;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
