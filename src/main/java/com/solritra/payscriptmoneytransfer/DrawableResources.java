package com.solritra.payscriptmoneytransfer;

/**
 * Resource ids used by ChargeResponseHandler.java, PSBasePage.java, PSMTSend.java, taken from the generated R.
 */
public final class DrawableResources {
    public static final int error = com.solritra.payscriptmoneytransfer.R.drawable.error;
    public static final int information = com.solritra.payscriptmoneytransfer.R.drawable.information;
    public static final int success = com.solritra.payscriptmoneytransfer.R.drawable.success;
}
