/*
 * A plain holder for one bank. BankListAdapter and BeneficiaryAdapter read its id, name and IFSC,
 * and BankDbHelper also stores accountVerification.
 */
package com.solritra.easebuzzdmr.Beans;

/**
 * One bank of the Easebuzz bank list, as sent by EKO_GetBankList or read back from the cached
 * table.
 */
public class BankBean {
    private String bankId;
    private String bankCode;
    private String bankName;
    /**
     * An int, separate from the table's IFSCStatus column, which BankDbHelper fills from ifsc
     * instead.
     */
    private int ifscStatus;
    private int channels;
    private boolean accountVerification;
    private String ifsc;

    /**
     * BeneficiaryAdapter calls equals on this value, so it must not be null for any bank in that
     * list.
     */
    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfscStatus(int ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public boolean isAccountVerification() {
        return accountVerification;
    }

    public void setAccountVerification(boolean accountVerification) {
        this.accountVerification = accountVerification;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
