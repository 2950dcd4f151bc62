package com.solritra.instantpayoutdmr.Interface;

import com.solritra.instantpayoutdmr.Beans.RecipientBean;

import java.util.ArrayList;

/**
 * Callbacks from the beneficiary list to the payout screen.
 */
public interface BeneficiaryListener {
    void onBeneficiarySelected(int position);

    void onBeneficiaryAdded(ArrayList<RecipientBean> recipients);

    /**
     * otpMode 1: the deletion waits for the OTP sent for reference; otherwise it is done and
     * recipients holds the remaining beneficiaries.
     */
    void onBeneficiaryDeleted(String reference, int otpMode, String dummyOTP, ArrayList<RecipientBean> recipients);
}
