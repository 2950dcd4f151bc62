package com.norvalia.InterfaceLib;

/**
 * Told when a status reply has been stored in AppPrefs.
 */
public interface StatusListener {

    void onStatusReceived();
}
