/*
 * Builds the whole card text once, in the constructor, and keeps only four strings, so later
 * changes to the source values do not reach the card. Null parts print as the word null through
 * string concatenation.
 */
package com.solritra.ekomoneytransfer.NPPMTCardsClass;

/**
 * One transaction shown as a report card: the id, date and status head the card, the rest is
 * listed below them.
 */
public class CardItem {
    private final String transactionId;
    private final String transactionDate;
    private final String status;
    private final String details;

    /**
     * totalAmount comes before status, and amount comes after it. All fifteen parameters are
     * Strings, so a swapped argument still compiles and lands on the wrong line.
     */
    public CardItem(String transactionId, String transactionDate, String customerName, String recipientName,
                    String bankName, String accountNo, String fee, String charge, String totalAmount,
                    String status, String amount, String utr, String customerMobile, String recipientMobile,
                    String remarks) {
        this.transactionId = transactionId;
        this.transactionDate = transactionDate;
        this.status = status;
        String text = "Customer : " + customerName + " (" + customerMobile + ")"
                + "\nRecipient : " + recipientName + " (" + recipientMobile + ")"
                + "\nBank : " + bankName + "\nA/c No : " + accountNo
                + "\nAmount : " + amount + "\nFee : " + fee + "\nCharge : " + charge;
        // Only null drops the line; an empty string still adds it, e.g. "Total : " with nothing
        // after.
        if (totalAmount != null) {
            text += "\nTotal : " + totalAmount;
        }
        this.details = text + "\nUTR : " + utr + "\nRemarks : " + remarks;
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
