package com.wellebex.mobile.epc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
