/*
 * Flattens a transaction's fields into a heading of id, date and status plus one multi-line
 * details string. The details string is built once, in the constructor.
 */
package com.solritra.easebuzzdmr.EBDMTCardsClass;

/**
 * One transaction shown as a report card: the id, date and status head the card, the rest is
 * listed below them.
 */
public class ReportCardItem {
    private final String transactionId;
    private final String transactionDate;
    private final String status;
    private final String details;

    /**
     * All fifteen parameters are Strings, so swapping two of them in a call still compiles and
     * silently mislabels the card.
     */
    public ReportCardItem(String transactionId, String transactionDate, String senderNo, String recipientNo,
                          String amount, String additionalInfo, String fee, String utr, String status,
                          String remarks, String accountNo, String bankName, String charge,
                          String customerName, String beneficiaryName) {
        this.transactionId = transactionId;
        this.transactionDate = transactionDate;
        this.status = status;
        // Each null value prints as the text null. For example, customer A with sender 11 gives
        // the first line Customer : A (11).
        String text = "Customer : " + customerName + " (" + senderNo + ")"
                + "\nBeneficiary : " + beneficiaryName + " (" + recipientNo + ")"
                + "\nBank : " + bankName + "\nA/c No : " + accountNo
                + "\nAmount : " + amount + "\nFee : " + fee + "\nCharge : " + charge
                + "\nUTR : " + utr + "\nRemarks : " + remarks;
        // The Info line is added only when additionalInfo is not null; an empty string still adds
        // an empty Info line.
        this.details = additionalInfo == null ? text : text + "\nInfo : " + additionalInfo;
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
