/*
 * Re-exports string ids from another package's generated R class under the same names, so message
 * texts can be looked up through these constants with getString.
 */
package com.solritra.ekomoneytransfer;

/**
 * Resource ids used by EKOMTRefund.java, EKOMTReport.java, EKOsenddetail.java, taken from the generated R.
 */
public final class StringResources {
    public static final int checkinternet = com.bellatia.R.string.checkinternet;
    public static final int common_error = com.bellatia.R.string.common_error;
    public static final int dmr_refund = com.bellatia.R.string.dmr_refund;
    public static final int location_permission_dialog_title = com.bellatia.R.string.location_permission_dialog_title;
    public static final int location_services_off = com.bellatia.R.string.location_services_off;
    public static final int open_location_settings = com.bellatia.R.string.open_location_settings;
}
