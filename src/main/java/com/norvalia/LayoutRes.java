package com.norvalia;

/**
 * Resource ids used by ChargeResponseHandler.java, PSBasePage.java, PSMTSend.java, taken from the generated R.
 */
public final class LayoutRes {
    public static final int toast_error_dialog = com.norvalia.R.layout.toast_error_dialog;
}
