package com.solritra.ekomoneytransfer;

/**
 * Resource ids used by EKOMTRefund.java, EKOMTReport.java, EKOsenddetail.java, taken from the generated R.
 */
public final class DrawableResources {
    public static final int confirmation = com.bellatia.R.drawable.confirmation;
    public static final int error = com.bellatia.R.drawable.error;
}
