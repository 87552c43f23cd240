/*
 * Registers the device for push messages and holds app-wide values in static fields. register
 * builds a Retrofit REST adapter with logging off and creates a GcmApi proxy. It then posts the
 * given token with the current deviceId and appPackage, which must be assigned first. The call is
 * asynchronous, and its outcome goes to the anonymous callback.
 */
package com.renbevik.legal;

import com.renbevik.legal.model.GcmApi;
import com.renbevik.legal.model.GcmResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LegalRegistry {
    /**
     * The detail screens write this from the database_name string resource before they open the
     * database.
     */
    public static String databaseName = "";
    public static String appPackage = "";
    public static String deviceId = "";

    public static void register(String gcmToken) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://www.push-backend.example/")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        GcmApi gcmApi = restAdapter.create(GcmApi.class);
        gcmApi.register(deviceId, gcmToken, appPackage, new Callback<GcmResponse>() {
            @Override
            public void success(GcmResponse gcmResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
