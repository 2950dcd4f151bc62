package com.nornenix.interface_;

import org.json.JSONObject;

/**
 * Receives the parsed reply of MainActivity.callWebService.
 */
public interface ServiceCallback {
    default void onResponse(JSONObject response) {
    }
}
