/*
 * Holds one refund row as strings: the transaction number and reference id, status, date, amount,
 * RRN, Aadhaar number, bank, card type, balance, discount percent and amount, and remarks.
 * RefundAdapter reads these to fill a row and sends rrn, trnRefId and trnNo in both OTP requests.
 */
package com.bellatia;

public class RefundTransaction {
    String trnNo;
    /**
     * Read by RefundAdapter with equalsIgnoreCase, so it must be set before a row is bound.
     */
    String status;
    String date;
    String amount;
    /**
     * Has a getter but no setter in this class, so it is assigned by direct field access from this
     * package or stays null.
     */
    String trnRefId;
    String aadhar;
    String bankName;
    String cardType;
    String availableBalance;

    /**
     * Kept as raw text; the adapter adds the "%" and "Rs : " labels when showing these values.
     */
    String discountPercent;
    String discountAmount;
    String rrn;
    String remarks;

    public String getAmount() {
        return amount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getRrn() {
        return rrn;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }


    public String getDate() {
        return date;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public String getTrnRefId() {
        return trnRefId;
    }

    public String getAadhar() {
        return aadhar;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    // The charge is not stored.
    public void setCharge(String charge) {}

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setDiscountAmount(String discountAmount){ this.discountAmount =discountAmount;}
    public void setRrn(String rrn) {this.rrn =rrn;}

    public void setRemarks(String remarks) {this.remarks =remarks;}

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {this.date = date;}

    public void setTrnNo(String trnNo) {this.trnNo= trnNo;
    }

    public void setAadhar(String aadhar)  {this.aadhar = aadhar;}

    public void setBankName(String bankName) {this.bankName = bankName;}

    public void setCardType(String cardType) {this.cardType = cardType;}

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance= availableBalance;
    }
}
