package com.norvalia;

/**
 * Resource ids used by IPPayoutBasePage.java, taken from the generated R.
 */
public final class ModuleLayoutRes {
    public static final int toast_error_dialog = com.norvalia.R.layout.toast_error_dialog;
}
