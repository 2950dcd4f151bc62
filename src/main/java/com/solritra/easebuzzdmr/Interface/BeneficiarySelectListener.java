package com.solritra.easebuzzdmr.Interface;

/**
 * Called by the beneficiary list when the user picks a saved beneficiary.
 */
public interface BeneficiarySelectListener {
    void onBeneficiarySelected(String bankId, String accountNumber, String ifscCode, String beneficiaryName);
}
