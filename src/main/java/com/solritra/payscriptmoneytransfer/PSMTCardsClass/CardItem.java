/*
 * Builds an immutable report card for one transaction. The id, date and status stay as separate
 * fields for the card header, and every other value is joined once into a multi-line details
 * string.
 */
package com.solritra.payscriptmoneytransfer.PSMTCardsClass;

/**
 * One transaction shown as a report card: the id, date and status head the card, the rest is
 * listed below them. Batch lines are shown only for a row that has a batch number.
 */
public class CardItem {
    private final String transactionId;
    private final String transactionDate;
    private final String status;
    private final String details;

    /**
     * Twenty positional arguments, many of them strings, so swapping two of them still compiles
     * and silently moves values into the wrong lines. Note that the parameter order differs from
     * the order printed.
     */
    public CardItem(String transactionId, String transactionDate, String customerName, String recipientName,
                    String bankName, String accountNo, String fee, String charge, String status, String remarks,
                    String amount, String utr, String customerMobile, String recipientMobile, long recipientNo,
                    String batchAmount, String batchTransactionId, int batchNo, String batchUtr, String batchFee) {
        this.transactionId = transactionId;
        this.transactionDate = transactionDate;
        this.status = status;
        // String concatenation prints a null argument as the word "null", and recipientNo always
        // prints as a number.
        String text = "Customer : " + customerName + " (" + customerMobile + ")"
                + "\nRecipient : " + recipientName + " (" + recipientMobile + ")"
                + "\nBank : " + bankName + "\nA/c No : " + accountNo + "\nRecipient No : " + recipientNo
                + "\nAmount : " + amount + "\nFee : " + fee + "\nCharge : " + charge
                + "\nUTR : " + utr + "\nRemarks : " + remarks;
        // A batchNo of 0, the value left when no batch number was set, adds nothing. For example,
        // batchNo 3 appends five lines starting "Batch No : 3".
        if (batchNo > 0) {
            text += "\nBatch No : " + batchNo + "\nBatch Txn ID : " + batchTransactionId
                    + "\nBatch Amount : " + batchAmount + "\nBatch UTR : " + batchUtr + "\nBatch Fee : " + batchFee;
        }
        this.details = text;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }
}
