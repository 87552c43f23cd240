/*
 * Stand-in for the GCM client's GoogleCloudMessaging (not served by any registry).
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
