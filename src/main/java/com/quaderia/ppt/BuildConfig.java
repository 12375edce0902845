package com.quaderia.ppt;

/**
 * Aids in executing debug test runs.
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
