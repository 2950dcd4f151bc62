/*
 * One no-argument callback; nothing is passed in and nothing is returned.
 */
package com.norvalia.InterfaceLib;

public interface AllServicesListener {

    void showAllServices();
}
