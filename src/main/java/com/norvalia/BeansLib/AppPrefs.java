/*
 * Keeps the logged-in session in plain static fields, so each value lasts only while the process
 * lives and every caller reads and writes the same copy. Most fields have several alias setters or
 * getters over one field. For example, the six status-message accessors all share statusMessage,
 * so writing through any alias changes what every other alias returns.
 */
package com.norvalia.BeansLib;

/**
 * The logged-in member's data, filled from the login reply (LoginPage) and from later replies,
 * plus the status code and message of the last reply. Several names read the same value.
 */
public class AppPrefs {

    /**
     * Every string field starts empty rather than null, so getters called before login return ""
     * and calling isEmpty or equals on them does not throw.
     */
    private static String statusCode = "", statusMessage = "", loginName = "", password = "", mobileNo = "", smsPassword = "";
    private static String balance = "", discount = "", outstanding = "", memberCode = "", memberId = "", firstName = "", lastName = "";
    private static String birthDate = "", city = "", email = "", pattern = "", firm = "", address = "", smsTo = "", memberType = "";
    private static String retailLevel = "", loginLogId = "", customerNo = "", customerEmail = "", customerSite = "", customerSiteName = "";
    private static String customerAddress1 = "", customerAddress2 = "", customerAddress3 = "", customerCity = "", customerState = "";
    private static String parentId = "", parentFirm = "", cwt = "", loginFlag = "", cti = "", version = "", menuVersion = "", path = "";
    private static String pageCount = "", appName = "", pcn = "", pinCode = "", kycStatus = "", kycMessage = "", gstNo = "";
    private static String deviceId = "", latitude = "", longitude = "", accuracy = "", aadharNo = "", panNo = "";
    /**
     * The ints start at 0 and the booleans at false, the Java defaults, until their setters run.
     */
    private static int stateId, walletType, channelNo, gle, otp;
    private static boolean smsPinRequired, atsEnabled, ctcsEnabled, balanceHidden;
    /**
     * Starts as an empty array rather than null, so a loop over getRights before login runs zero
     * times.
     */
    private static String[] rights = new String[0];

    // status of the last reply: STCODE and STMSG
    public static void setStatusCode(String value) {statusCode = value;}
    /**
     * Both setters write statusCode, and getStatus, getStatusCode, getResponseStatus and
     * getResponseCode all read it. The next reply's code therefore replaces the one every screen
     * sees.
     */
    public static void setResponseCode(String value) {statusCode = value;}
    public static String getStatus() {return statusCode;}
    public static String getStatusCode() {return statusCode;}
    public static String getResponseStatus() {return statusCode;}
    public static String getResponseCode() {return statusCode;}
    public static void setStatusMsg(String value) {statusMessage = value;}
    public static void setStatusMessage(String value) {statusMessage = value;}
    public static void setResponseMessage(String value) {statusMessage = value;}
    public static String getStatusMessage() {return statusMessage;}
    public static String getResponseMessage() {return statusMessage;}
    public static String getErrorMessage() {return statusMessage;}

    // login credentials, also sent in the SOAP header
    public static void setLoginName(String value) {loginName = value;}
    /**
     * getLoginMobile and getSoapUserId both return the name stored by setLoginName, which is
     * separate from mobileNo.
     */
    public static String getLoginMobile() {return loginName;}
    public static String getSoapUserId() {return loginName;}
    public static void setPassword(String value) {password = value;}
    public static String getPassword() {return password;}
    /**
     * getPassword and getSoapPassword read the same field.
     */
    public static String getSoapPassword() {return password;}

    public static void setMobileNo(String value) {mobileNo = value;}
    /**
     * mobileNo is filled only by setMobileNo; setLoginName does not change it.
     */
    public static String getMobileNo() {return mobileNo;}
    public static String getMobileNumber() {return mobileNo;}
    public static String getMobile() {return mobileNo;}
    // SMSPWD of the login reply is the member's 4-digit SMS PIN
    public static void setSmsPassword(String value) {smsPassword = value;}
    public static void setSmsPin(String value) {smsPassword = value;}
    /**
     * Both setters write smsPassword, and all three getters return it as stored text, leading
     * zeros included.
     */
    public static String getSmsPwd() {return smsPassword;}
    public static String getSmsPassword() {return smsPassword;}
    public static String getSmsPin() {return smsPassword;}

    /**
     * Balance, discount and outstanding are kept as the reply's text. WalletPaymentTask replaces
     * each one after a successful call only when the reply carries the field it was told to read.
     */
    public static void setBalance(String value) {balance = value;}
    public static String getBalance() {return balance;}
    public static void setDiscount(String value) {discount = value;}
    /**
     * setCommission writes the same field as setDiscount, so whichever runs last wins.
     */
    public static void setCommission(String value) {discount = value;}
    public static String getDiscount() {return discount;}
    public static String getDiscountAmount() {return discount;}
    public static void setOutstanding(String value) {outstanding = value;}
    /**
     * setOs and setOutstanding are interchangeable; WalletPaymentTask uses setOutstanding for the
     * OS field.
     */
    public static void setOs(String value) {outstanding = value;}
    public static String getOutstanding() {return outstanding;}

    // the member code also names the member's profile picture
    public static void setMemberCode(String value) {memberCode = value;}
    public static String getMemberCode() {return memberCode;}
    public static String getMCode() {return memberCode;}
    public static String getUserCode() {return memberCode;}
    public static String getUserId() {return memberCode;}
    public static String getImageName() {return memberCode;}
    public static String getProfileImageName() {return memberCode;}
    public static void setMemberId(String value) {memberId = value;}
    /**
     * getRegisteredBy returns memberId, a field separate from memberCode.
     */
    public static String getRegisteredBy() {return memberId;}

    public static void setFirstName(String value) {firstName = value;}
    public static String getFirstName() {return firstName;}
    public static void setLastName(String value) {lastName = value;}
    public static String getLastName() {return lastName;}
    /**
     * Joins first and last name with one space. With both empty it returns " ", and with only a
     * first name set the result keeps a trailing space. getName returns the same string.
     */
    public static String getUserName() {return firstName + " " + lastName;}
    public static String getName() {return firstName + " " + lastName;}
    public static void setBirthDate(String value) {birthDate = value;}
    public static String getDateOfBirth() {return birthDate;}
    public static void setCity(String value) {city = value;}
    public static String getCity() {return city;}
    public static void setEmail(String value) {email = value;}
    public static String getEmail() {return email;}
    public static void setPattern(String value) {pattern = value;}
    public static void setFirm(String value) {firm = value;}
    public static String getFirmName() {return firm;}
    public static String getFirm() {return firm;}
    public static void setAddress(String value) {address = value;}
    public static String getAddress() {return address;}
    public static void setPinCode(String value) {pinCode = value;}
    /**
     * setPinCode and setPincode differ only in case and write the one field getPincode reads.
     */
    public static void setPincode(String value) {pinCode = value;}
    public static String getPincode() {return pinCode;}
    public static void setStateId(int value) {stateId = value;}
    public static int getStateId() {return stateId;}
    public static void setAadharNo(String value) {aadharNo = value;}
    public static String getAadharNo() {return aadharNo;}
    public static void setPanNo(String value) {panNo = value;}
    public static String getPanNo() {return panNo;}
    public static void setSmsTo(String value) {smsTo = value;}

    // MEMBERTYPE against RTLEVEL: a member type at or above the retailer level is a retailer
    public static void setMemberType(String value) {memberType = value;}
    public static String getMemberType() {return memberType;}
    /**
     * getMemberType through getMinAmount all return memberType unchanged, and getRetailerType
     * through getMaxAmount all return retailLevel unchanged. Both are strings, so an at-or-above
     * test must compare them as numbers, because as text "10" sorts before "9".
     */
    public static String getLevelIndex() {return memberType;}
    public static String getMemberLevel() {return memberType;}
    public static String getRtLevel() {return memberType;}
    public static String getCurrentValue() {return memberType;}
    public static String getMinAmount() {return memberType;}
    public static void setRetailLevel(String value) {retailLevel = value;}
    public static String getRetailerType() {return retailLevel;}
    public static String getLevelCount() {return retailLevel;}
    public static String getMaxLevel() {return retailLevel;}
    public static String getSignoutLevel() {return retailLevel;}
    public static String getThresholdValue() {return retailLevel;}
    public static String getMaxAmount() {return retailLevel;}

    public static void setLoginLogId(String value) {loginLogId = value;}
    public static String getLoginLogId() {return loginLogId;}
    public static void setSmsPinRequired(boolean value) {smsPinRequired = value;}
    /**
     * All four of these getters return smsPinRequired, which is false until
     * setSmsPinRequired(true) runs.
     */
    public static boolean isSmsPinRequired() {return smsPinRequired;}
    public static boolean isSmsPinEnabled() {return smsPinRequired;}
    public static boolean isPinRequired() {return smsPinRequired;}
    public static boolean isPinEnabled() {return smsPinRequired;}

    // contact-us details (CU*)
    public static void setCustomerNo(String value) {customerNo = value;}
    public static String getCustomerNo() {return customerNo;}
    /**
     * Returns customerNo, the same value as getCustomerNo.
     */
    public static String getWhatsappNumber() {return customerNo;}
    public static void setCustomerEmail(String value) {customerEmail = value;}
    public static String getCustomerEmail() {return customerEmail;}
    public static void setCustomerSite(String value) {customerSite = value;}
    public static String getSite() {return customerSite;}
    public static void setCustomerSiteName(String value) {customerSiteName = value;}
    public static void setCustomerAddress1(String value) {customerAddress1 = value;}
    public static String getAddressLine1() {return customerAddress1;}
    public static void setCustomerAddress2(String value) {customerAddress2 = value;}
    public static String getAddressLine2() {return customerAddress2;}
    public static void setCustomerAddress3(String value) {customerAddress3 = value;}
    public static String getAddressLine3() {return customerAddress3;}
    public static void setCustomerCity(String value) {customerCity = value;}
    public static String getCustomerCity() {return customerCity;}
    public static void setCustomerState(String value) {customerState = value;}
    /**
     * Returns customerState, the contact-us state text, not the int stateId.
     */
    public static String getState() {return customerState;}

    public static void setParentId(String value) {parentId = value;}
    public static void setParentFirm(String value) {parentFirm = value;}
    public static void setCwt(String value) {cwt = value;}
    /**
     * getPrimarySetting returns cwt and getSecondarySetting returns cti, each unchanged.
     */
    public static String getPrimarySetting() {return cwt;}
    public static void setCti(String value) {cti = value;}
    public static String getSecondarySetting() {return cti;}
    public static void setLoginFlag(String value) {loginFlag = value;}
    /**
     * Returns loginFlag unchanged.
     */
    public static String getSessionValue() {return loginFlag;}
    // VER is the latest version (soft update), MVER the lowest allowed one (forced update), PATH the download page
    public static void setVersion(String value) {version = value;}
    public static String getSoftUpdateVersion() {return version;}
    public static void setMenuVersion(String value) {menuVersion = value;}
    /**
     * getForceUpdateVersion reads menuVersion, the field setMenuVersion writes, while
     * getSoftUpdateVersion reads version.
     */
    public static String getForceUpdateVersion() {return menuVersion;}
    public static void setPath(String value) {path = value;}
    public static String getUpdateUrl() {return path;}
    // PGS "1": online payment is offered beside the wallet
    public static void setPageCount(String value) {pageCount = value;}
    /**
     * Both getters return pageCount as text, so a check for PGS "1" has to compare strings.
     */
    public static String getPaymentOptionFlag() {return pageCount;}
    public static String getTransactionMode() {return pageCount;}
    public static void setAppName(String value) {appName = value;}
    public static void setPcn(String value) {pcn = value;}
    public static void setKycStatus(String value) {kycStatus = value;}
    public static void setKycMessage(String value) {kycMessage = value;}
    public static void setGstNo(String value) {gstNo = value;}
    public static void setChannelNo(int value) {channelNo = value;}
    public static void setGle(int value) {gle = value;}
    public static void setAtsEnabled(boolean value) {atsEnabled = value;}
    public static void setCtcsEnabled(boolean value) {ctcsEnabled = value;}
    /**
     * Returns false until setCtcsEnabled(true) runs.
     */
    public static boolean isClickToCallEnabled() {return ctcsEnabled;}
    // OTP 1: this device must confirm the login with an OTP first
    public static void setOtp(int value) {otp = value;}
    /**
     * Returns otp, which is 0 until setOtp runs, so no OTP step is flagged by default.
     */
    public static int getSetupState() {return otp;}
    // WT 2: the member has a second (DMR) wallet, so balances read "main|dmr"
    public static void setWalletType(int value) {walletType = value;}
    /**
     * All four getters return walletType, which is 0 until setWalletType runs.
     */
    public static int getWalletType() {return walletType;}
    public static int getWalletCount() {return walletType;}
    public static int getWalletMode() {return walletType;}
    public static int getBalanceMode() {return walletType;}

    // MRIGHTS: codes of the services the member may use
    public static void setRights(String[] value) {rights = value;}
    /**
     * Both setters keep the given array itself, so later changes to that array show through
     * getRights, getServiceIds and getServices. Passing null makes all three return null.
     */
    public static void setRightArray(String[] value) {rights = value;}
    public static String[] getRights() {return rights;}
    public static String[] getServiceIds() {return rights;}
    public static String[] getServices() {return rights;}

    // DEVID: the push token the server has mapped to this member
    public static void setDeviceId(String value) {deviceId = value;}
    public static String getDeviceId() {return deviceId;}
    /**
     * Reads the same field as getDeviceId.
     */
    public static String getStoredFcmToken() {return deviceId;}

    /**
     * Coordinates and accuracy are kept as text, empty until set.
     */
    public static void setLatitude(String value) {latitude = value;}
    public static String getLatitude() {return latitude;}
    public static void setLongitude(String value) {longitude = value;}
    public static String getLongitude() {return longitude;}
    public static void setAccuracy(String value) {accuracy = value;}
    public static String getAccuracy() {return accuracy;}
    /**
     * Reads the same field as getAccuracy.
     */
    public static String getGeoAccuracy() {return accuracy;}

    public static void setBalanceHidden(boolean value) {balanceHidden = value;}
    /**
     * Returns false until setBalanceHidden(true) runs.
     */
    public static boolean isBalanceHidden() {return balanceHidden;}
}
