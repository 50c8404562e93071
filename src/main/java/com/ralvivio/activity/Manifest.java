/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a constant.
 */
package com.ralvivio.activity;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ralvivio.activity.permission.JPUSH_MESSAGE";
    }
}
