/*
 * A plain holder for one saved beneficiary, which BeneficiaryAdapter shows and passes on.
 */
package com.solritra.easebuzzdmr.Beans;

/**
 * A beneficiary saved under the customer mobile number (EB_GetBeneficieryDtl).
 */
public class BeneficiaryBean {
    /**
     * Shown as the row name, and passed on as the beneficiary name when the row is tapped.
     */
    private String accountName;
    private String accountNumber;
    private String ifsc;
    /**
     * Matched against BankBean ids to show the bank name; if no bank matches, the name stays
     * blank.
     */
    private String bankId;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
