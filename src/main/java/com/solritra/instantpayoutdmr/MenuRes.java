package com.solritra.instantpayoutdmr;

/**
 * Resource ids used by IPPayoutMTRefund.java, taken from the generated R.
 */
public final class MenuRes {
    public static final int menu_nppmt_report = com.solritra.instantpayoutdmr.R.menu.menu_nppmt_report;
}
