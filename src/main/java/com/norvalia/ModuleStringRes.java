package com.norvalia;

/**
 * Resource ids used by IPPayoutBasePage.java, taken from the generated R.
 */
public final class ModuleStringRes {
    public static final int error_occured = com.norvalia.R.string.error_occured;
}
