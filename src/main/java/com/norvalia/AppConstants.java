package com.norvalia;

import com.bellatia.MenuItem2;

import java.util.ArrayList;

/**
 * Shared constants and the static state the screens share: menu labels (filled by the BasePage
 * label loaders), the home menus (filled by LoginPage.loadMenus) and the member's levels.
 */
public class AppConstants {

    // name of the form field that carries the MRREQ xml in the Volley form posts
    public static final String headerName = "sRequest", REQ_KEY = "sRequest";
    public static final int timeoutMs = 60000, min_timeout = 60000;
    public static final int REQUEST_CODE_NOVITY = 1236, ADD_BENEFICIARY_REQUEST_CODE = 101, RECIPIENT_REQUEST_CODE = 102;

    public static String themeName, sessionUser;
    public static int currentLevel, levelCount, memberType, retailerType, memberLevel, maxLevel, rtLevel, signoutLevel;
    public static int currentValue, thresholdValue, minAmount, maxAmount, primarySetting, secondarySetting;

    public static ArrayList<MenuItem2> retailerTopMenu, retailerBankingMenu, retailerRechargeMenu, serviceItems, groupItems, optionItems, extraItems;
    public static ArrayList<MenuItem2> distributorTopMenu, distributorOtherMenu, distributorServiceMenu;
    public static ArrayList<Object> operatorList, serviceList, walletList, bankList, stateList, memberList, commissionList, reportList;

    public static String topupLabel, debitLabel, voucherLabel, voucherSummaryLabel, registrationLabel, topupRequestLabel, topupRequestListLabel, redeemLabel;
    public static String postpaidLabel, insuranceLabel, loanInstallmentLabel, creditCardLabel, aepsSettlementLabel, moneyTransferLabel, moneyTransfer2Label;
    public static String onlineWalletLabel, creditCardBillLabel, ccBillPayLabel, ccBillPay3Label, prepaidLabel, dthLabel, electricityLabel, lpgGasLabel;
    public static String internetLabel, landlineLabel, waterLabel, otherUtilityLabel, emiCollectionLabel, fastagLabel, loanRepayLabel, billCreditCardLabel;
    public static String educationLabel, cableTvLabel, municipalTaxLabel, hospitalLabel, subscriptionLabel, housingSocietyLabel, educationFeeLabel, gasLabel;
    public static String broadbandBillLabel, municipalServicesLabel, entertainmentLabel, privateBusLabel, stBusLabel, flightBookingLabel;
    public static String complaintLabel, complaintStatusLabel, kycUploadLabel;
}
