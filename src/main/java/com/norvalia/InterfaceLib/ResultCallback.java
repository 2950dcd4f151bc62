package com.norvalia.InterfaceLib;

/**
 * Receives the reply message of a request; its status code and message are also in AppPrefs.
 */
public interface ResultCallback {

    void onResult(String result);
}
