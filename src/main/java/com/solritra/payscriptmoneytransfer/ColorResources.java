/*
 * Copies four colour ids from the generated R into static fields, so callers name them through
 * this class; each name must match its R entry exactly.
 */
package com.solritra.payscriptmoneytransfer;

/**
 * Resource ids used by PSMTSend.java, taken from the generated R.
 */
public final class ColorResources {
    public static final int google_blue = com.solritra.payscriptmoneytransfer.R.color.google_blue;
    public static final int google_green = com.solritra.payscriptmoneytransfer.R.color.google_green;
    public static final int google_red = com.solritra.payscriptmoneytransfer.R.color.google_red;
    public static final int google_yellow = com.solritra.payscriptmoneytransfer.R.color.google_yellow;
}
