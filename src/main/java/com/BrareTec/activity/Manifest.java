/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.BrareTec.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.BrareTec.activity.permission.JPUSH_MESSAGE";
    }
}
