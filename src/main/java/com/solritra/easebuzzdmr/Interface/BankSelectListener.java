package com.solritra.easebuzzdmr.Interface;

/**
 * Called by the bank list when the user picks a bank.
 */
public interface BankSelectListener {
    void onBankSelected(String bankId, String ifscStatus, String bankName);
}
