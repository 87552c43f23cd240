/*
 * Gson model of the register reply; the JSON data array maps to items, which stays an empty list
 * when absent.
 */
package com.renbevik.legal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GcmResponse {
    @Expose
    @SerializedName("data")
    private List<Object> items = new ArrayList<Object>();
}
