/*
 * Retrofit interface: register posts a form-encoded request to /api/gcmregister.json with
 * device_id, gcm_token and app_package fields, and it delivers the parsed reply to the callback
 * asynchronously.
 */
package com.renbevik.legal.model;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GcmApi{
    @FormUrlEncoded
    @POST("/api/gcmregister.json")
    void register(@Field("device_id") String deviceId,
                    @Field("gcm_token") String gcmToken,
                    @Field("app_package") String appPackage,
                    Callback<GcmResponse> callback);
}
