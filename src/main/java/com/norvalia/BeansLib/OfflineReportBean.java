package com.norvalia.BeansLib;

/**
 * A row of the GetOfflineTransactionReport reply.
 */
public class OfflineReportBean extends OfflineTransaction {
}
