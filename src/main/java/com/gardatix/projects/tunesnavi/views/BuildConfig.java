package com.gardatix.projects.tunesnavi.views;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
