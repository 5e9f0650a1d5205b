/*
 * Current bearer token; while it is null, requests carry no Authorization header.
 */
package com.veltaren.android.client.helper;

public final class UdemyAPIConstants {
    public static String bearerToken;

    private UdemyAPIConstants() {
    }
}
