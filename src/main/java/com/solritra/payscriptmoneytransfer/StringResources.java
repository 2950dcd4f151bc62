package com.solritra.payscriptmoneytransfer;

/**
 * Resource ids used by ChargeResponseHandler.java, PSMTSend.java, taken from the generated R.
 */
public final class StringResources {
    public static final int PS_send_money = com.solritra.payscriptmoneytransfer.R.string.PS_send_money;
    public static final int common_error = com.solritra.payscriptmoneytransfer.R.string.common_error;
    public static final int npp_registration = com.solritra.payscriptmoneytransfer.R.string.npp_registration;
}
