package com.solritra.ekomoneytransfer.Beans;

/**
 * A recipient of an EKO transfer, as passed back through TransferCallback.
 */
public class RecipientBean {
}
