/*
 * Holds two fixed integer resource identifiers, named beneficiaryType and paymentmode.
 */
package com.solritra.easebuzzdmr;

public final class DmrResourceIds {
    public static final int beneficiaryType = 2130903049;
    public static final int paymentmode = 2130903069;
}
