package com.norvalia.BeansLib;

/**
 * A row of the GetTransactionStatus reply.
 */
public class TransactionStatusBean extends TransactionBean {
}
