/*
 * A single no-argument callback for an implementing class to act on.
 */
package com.norvalia.InterfaceLib;

public interface AadharPayListener {

    void openAadharPay();
}
