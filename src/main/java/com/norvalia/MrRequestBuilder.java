/*
 * Builds the XML request strings the app sends, with one static method per request kind. Each
 * method returns a single flat string rooted at MRREQ, with REQTYPE as its first child. Most
 * methods then add MOBILENO and SMSPWD, read from AppPrefs at the moment of the call, so a changed
 * stored value shows up in the next request. The request's own fields follow in a fixed order. The
 * methods hold no state of their own and need no call order; buildReportRequest simply forwards to
 * buildFundTransferRequest. Values are joined as given, many string arguments are trimmed, and
 * only the complaint builder passes text through escapeXml.
 */
package com.norvalia;

import com.norvalia.BeansLib.AppPrefs;

/**
 * Has only static methods and no fields, so callers use it without creating an instance and
 * nothing carries over between calls.
 */
public class MrRequestBuilder {

    /**
     * Produces the fixed LASTRECH request with only the stored mobile number and SMS password.
     * trim strips outer whitespace from both, and a null from either AppPrefs getter raises
     * NullPointerException before any string is returned.
     */
    public static String getXMLFromLastRecharge() {
        return "<MRREQ><REQTYPE>LASTRECH</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * Picks one of two shapes by intType. For example, with strReqType " ABC " and intType 2 the
     * result has <REQTYPE>ABC</REQTYPE> and then <TYPE>2</TYPE> after the credentials. With
     * intType 0 there is no TYPE element at all.
     */
    public static String buildTypedRequest(String strReqType, int intType) {
        String str = "";
        // Zero suppresses the TYPE element, so a TYPE of 0 can never be sent through this method;
        // any other value, negative ones included, takes the second branch.
        if (intType == 0) {
            str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "</MRREQ>";
        } else {
            // In this branch TYPE comes after SMSPWD; otherwise it is the same header as the zero
            // branch.
            str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<TYPE>" + intType + "</TYPE>"
                    + "</MRREQ>";
        }
        return str;
    }

    /**
     * Builds the LOGIN request entirely from arguments, with no AppPrefs reads. User id, password,
     * model and OS are trimmed, so a null among them throws NullPointerException. LAT and LONG are
     * appended untrimmed, so a null there becomes the text null. VER and OTP are ints written in
     * decimal; intVer 12 gives <VER>12</VER>.
     */
    public static String buildLoginRequest(String strUid, String strPwd, String strModel, String strOS, int intVer, int intOtp, String strlat, String strlng) {
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE>"
                + "<USERID>" + strUid.trim() + "</USERID>"
                + "<PWD>" + strPwd.trim() + "</PWD>"
                + "<MODEL>" + strModel.trim() + "</MODEL>"
                + "<OS>" + strOS.trim() + "</OS>"
                + "<VER>" + intVer + "</VER>"
                + "<OTP>" + intOtp + "</OTP>"
                + "<LAT>" + strlat + "</LAT>"
                + "<LONG>" + strlng + "</LONG>"
                + "</MRREQ>";
    }

    /**
     * Minimal shape of a trimmed REQTYPE plus the stored credentials. It yields the same string as
     * buildTypedRequest with intType 0, getUserDataXML, getXMLFromStateList and
     * getXMLFromECommRegStatus for the same type.
     */
    public static String buildHeaderOnlyRequest(String strReqType) {
        return "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * Adds the login log id from AppPrefs after the credentials, read at call time like them. trim
     * means a null from that getter throws NullPointerException instead of sending an empty
     * LOGINLOGID.
     */
    public static String buildLogoutRequest() {
        return "<MRREQ><REQTYPE>LOGOUT</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<LOGINLOGID>" + AppPrefs.getLoginLogId().trim() + "</LOGINLOGID>"
                + "</MRREQ>";
    }

    /**
     * DLEDGER request for a date span, with MEMBERCODE written as an empty element. Both dates are
     * trimmed but otherwise sent in whatever format the caller produced, with no parsing or check
     * that from is not after to.
     */
    public static String getXMLFromPDailyLeg(String strFrmDT, String strToDT) {
        String str = "";
        str = "<MRREQ><REQTYPE>DLEDGER</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE></MEMBERCODE>"
                + "<FDT>" + strFrmDT.trim() + "</FDT>"
                + "<TDT>" + strToDT.trim() + "</TDT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Generic filtered-list request: a trimmed date span, the status int in ST, then sender
     * number, receiver number and transaction id, all trimmed. strRmno comes before strSMno in the
     * signature, but SMN is written before RMN. Swapping the two arguments at a call site
     * therefore swaps the elements. A null in any string argument throws NullPointerException.
     */
    public static String buildFundTransferRequest(String strReqType, String strFrmDT, String strToDT, int intStatus, String strRmno, String strSMno, String strTrnID) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<FDT>" + strFrmDT.trim() + "</FDT>"
                + "<TDT>" + strToDT.trim() + "</TDT>"
                + "<ST>" + intStatus + "</ST>"
                + "<SMN>" + strSMno.trim() + "</SMN>"
                + "<RMN>" + strRmno.trim() + "</RMN>"
                + "<TRNID>" + strTrnID.trim() + "</TRNID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Forwards every argument unchanged, so its output is identical to buildFundTransferRequest
     * for the same inputs, and any format change there reaches both.
     */
    public static String buildReportRequest(String strReqType, String strFrmDT, String strToDT, int intStatus, String strRmno, String strSMno, String strTrnID) {
        return buildFundTransferRequest(strReqType, strFrmDT, strToDT, intStatus, strRmno, strSMno, strTrnID);
    }

    /**
     * DEB request where the amount is a double rendered by Java's default conversion: 250 becomes
     * 250.0, 0.1 + 0.2 becomes 0.30000000000000004, and 12345678 becomes 1.2345678E7. Any fixed
     * decimal format has to be applied before calling. WT is the int written in decimal.
     */
    public static String getXMLFromDebitRequest(String strMCode, double dAMT, String strReason, int intWt) {
        String str = "";
        str = "<MRREQ><REQTYPE>DEB</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + strMCode.trim() + "</MEMBERCODE>"
                + "<AMOUNT>" + dAMT + "</AMOUNT>"
                + "<REASON>" + strReason.trim() + "</REASON>"
                + "<WT>" + intWt + "</WT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Sends the customer code in CM, the receiver number in RNO, the amount as caller-formatted
     * text, the channel and the log id, then location fields. As in buildBillRequest, the strOlat
     * argument fills LO and strOlng fills LA. These two and GA are not trimmed, so a null becomes
     * the text null. IIS is the int in decimal.
     */
    public static String buildChannelPaymentRequest(String strReqType, String strSMSCODE, String strMNo, String strAmt,
                                       String strOl, String strOlid, String strOlat, String strOlng, String strGAC, int iis) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<RNO>" + strMNo.trim() + "</RNO>"
                + "<AMT>" + strAmt.trim() + "</AMT>"
                + "<CHN>" + strOl.trim() + "</CHN>"
                + "<LOGID>" + strOlid.trim() + "</LOGID>"
                + "<LO>" + strOlat + "</LO>"
                + "<LA>" + strOlng + "</LA>"
                + "<GA>" + strGAC + "</GA>"
                + "<IIS>" + iis + "</IIS>"
                + "</MRREQ>";
        return str;
    }

    /**
     * LEDGER request which, unlike the daily variant, carries a member code and a WT int after the
     * dates. The member code is not trimmed, so a null yields <MEMBERCODE>null</MEMBERCODE> rather
     * than an empty element, while null dates throw.
     */
    public static String getXMLFromPLeg(String strFrmDT, String strToDT, String strMCode, int intWT) {
        String str = "";
        str = "<MRREQ><REQTYPE>LEDGER</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + strMCode + "</MEMBERCODE>"
                + "<FDT>" + strFrmDT.trim() + "</FDT>"
                + "<TDT>" + strToDT.trim() + "</TDT>"
                + "<WT>" + intWT + "</WT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Fixed GML request with only the stored credentials and no arguments.
     */
    public static String getXMLFromGeneralMoneyLogic() {
        String str = "";
        str = "<MRREQ><REQTYPE>GML</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Copies the twenty arguments after the request type, in signature order, into MCODE, PAN,
     * PANI, PANE, ACN, ACI, ACE, ACBI, ACBE, DLN, DLI, DLE, ECN, ECI, ECE, GST, GSTI, GSTE, SHI
     * and SHE. Nothing is trimmed, REQTYPE included, so a null argument becomes the text null. A
     * value passed in the wrong position silently lands under a neighbouring tag.
     */
    public static String getXMLFromSaveBankDetail(String strReqType, String strMcode, String strPan, String strPani, String strPane,
                                                  String strAcn, String strAci, String strAce, String strAcbi, String strAcbe,
                                                  String strDln, String strDli, String strDle, String strEcn, String strEci, String strEce,
                                                  String strGst, String strGsti, String strGste, String strShi, String strShe) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MCODE>" + strMcode + "</MCODE>"
                + "<PAN>" + strPan + "</PAN>"
                + "<PANI>" + strPani + "</PANI>"
                + "<PANE>" + strPane + "</PANE>"
                + "<ACN>" + strAcn + "</ACN>"
                + "<ACI>" + strAci + "</ACI>"
                + "<ACE>" + strAce + "</ACE>"
                + "<ACBI>" + strAcbi + "</ACBI>"
                + "<ACBE>" + strAcbe + "</ACBE>"
                + "<DLN>" + strDln + "</DLN>"
                + "<DLI>" + strDli + "</DLI>"
                + "<DLE>" + strDle + "</DLE>"
                + "<ECN>" + strEcn + "</ECN>"
                + "<ECI>" + strEci + "</ECI>"
                + "<ECE>" + strEce + "</ECE>"
                + "<GST>" + strGst + "</GST>"
                + "<GSTI>" + strGsti + "</GSTI>"
                + "<GSTE>" + strGste + "</GSTE>"
                + "<SHI>" + strShi + "</SHI>"
                + "<SHE>" + strShe + "</SHE>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Writes the request type untrimmed, then CM and RNO trimmed. getXMLMpinResend gives the
     * identical string for the same arguments, and getXMLFromCMRNHD differs only in trimming
     * REQTYPE.
     */
    public static String buildCustomerQueryRequest(String strReqType, String strSMSCODE, String strMNo) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<RNO>" + strMNo.trim() + "</RNO>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Appends a trimmed BKID after the credentials, and the request type is trimmed too;
     * getXMLFromBankIdRequest produces the same string for the same two arguments.
     */
    public static String getXMLFrombookingstatus(String strReqType, String strBookingID) {
        String str = "";

        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + strBookingID.trim() + "</BKID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Header plus a trimmed CM code. REQTYPE is not trimmed here, so surrounding spaces in the
     * type reach the output and a null type becomes the text null.
     */
    public static String buildCmRequest(String strReqType, String strSmsCode) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSmsCode.trim() + "</CM>"
                + "</MRREQ>";
        return str;
    }

    /**
     * GTL request in which the strSMSCODE parameter is written to MEMBERCODE rather than CM,
     * followed by a trimmed date span; all three must be non-null.
     */
    public static String getXMLFromTracnList(String strSMSCODE, String strFDT, String strTDT) {
        String str = "";
        str = "<MRREQ><REQTYPE>GTL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + strSMSCODE.trim() + "</MEMBERCODE>"
                + "<FDT>" + strFDT.trim() + "</FDT>"
                + "<TDT>" + strTDT.trim() + "</TDT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Writes CM, RNO and OTP, but only the OTP is trimmed. CM and RNO keep any surrounding spaces
     * and turn a null into the text null, while a null OTP throws NullPointerException.
     */
    public static String buildOtpVerifyRequest(String strReqType, String strSMSCODE, String strMNo, String strOtp) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE + "</CM>"
                + "<RNO>" + strMNo + "</RNO>"
                + "<OTP>" + strOtp.trim() + "</OTP>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Fixed GTRL request with credentials only. getXMLFromTransactionList sends TRL with dates and
     * status instead.
     */
    public static String getXMLFromTransactionReport() {
        String str = "";
        str = "<MRREQ><REQTYPE>GTRL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Writes TID and OTP, both trimmed, under a caller-chosen type. The output equals
     * getXMLFromSubmitOtp's except that REQTYPE is left untrimmed here.
     */
    public static String getXMLFromSubmitUtiOtpPanInstant(String strReqType, String strTID, String strOtp) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + strTID.trim() + "</TID>"
                + "<OTP>" + strOtp.trim() + "</OTP>"
                + "</MRREQ>";
        return str;
    }

    /**
     * TRL list request with an empty MEMBERCODE, a trimmed date span and the status int in ST;
     * intStatus 1 gives <ST>1</ST>.
     */
    public static String getXMLFromTransactionList(String strFDT, String strTDT, int intStatus) {
        String str = "";
        str = "<MRREQ><REQTYPE>TRL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE></MEMBERCODE>"
                + "<FDT>" + strFDT.trim() + "</FDT>"
                + "<TDT>" + strTDT.trim() + "</TDT>"
                + "<ST>" + intStatus + "</ST>"
                + "</MRREQ>";
        return str;
    }

    /**
     * TID-only lookup with REQTYPE untrimmed. getXMLFromTransStatus returns the same string for
     * the same two arguments.
     */
    public static String getXMLFromDrcTransaction(String strReqType, String strTID) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + strTID.trim() + "</TID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * OBP bill payment in which all seven values are trimmed, so each must be non-null or
     * NullPointerException is thrown. The amount travels as caller-formatted text, not as a
     * number.
     */
    public static String getXMLFromOtherBillPayment(String mSmsOpcode, String mSmsCustomerNo, String strBillnumber
            , String mEtCustomername, String mSmsMobileno, String mEtEmail, String mSmsAmt) {
        String str = "";
        str = "<MRREQ><REQTYPE>OBP</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + mSmsOpcode.trim() + "</OPCODE>"
                + "<CUSTNO>" + mSmsCustomerNo.trim() + "</CUSTNO>"
                + "<BILLNO>" + strBillnumber.trim() + "</BILLNO>"
                + "<NAME>" + mEtCustomername.trim() + "</NAME>"
                + "<MOBILE>" + mSmsMobileno.trim() + "</MOBILE>"
                + "<EMAIL>" + mEtEmail.trim() + "</EMAIL>"
                + "<AMOUNT>" + mSmsAmt.trim() + "</AMOUNT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Customer edit request. First and last names are trimmed, while the customer number, three
     * address lines, pin code, city and state are copied as given. The customer code goes in
     * CUSTOMERNO and the addresses in AD1 to AD3, tags that differ from
     * buildCustomerRegistrationRequest's CM and ADDR.
     */
    public static String buildCustomerUpdateRequest(String strReqType, String strSMSCODE, String strFirstName, String strLast, String strAddress1,
                                                   String strAddress2, String strAddress3, String strPinCode, String strCity, String strState) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CUSTOMERNO>" + strSMSCODE + "</CUSTOMERNO>"
                + "<FNAME>" + strFirstName.trim() + "</FNAME>"
                + "<LNAME>" + strLast.trim() + "</LNAME>"
                + "<AD1>" + strAddress1 + "</AD1>"
                + "<AD2>" + strAddress2 + "</AD2>"
                + "<AD3>" + strAddress3 + "</AD3>"
                + "<PC>" + strPinCode + "</PC>"
                + "<CITY>" + strCity + "</CITY>"
                + "<STATE>" + strState + "</STATE>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Fixed GNL request with no fields beyond the stored credentials.
     */
    public static String getXMLFromGNL() {
        String str = "";
        str = "<MRREQ><REQTYPE>GNL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return str;
    }

    /**
     * ESCOTP request. The OTP comes first among the arguments but is written last, after CM and
     * CN. All three are trimmed and must be non-null.
     */
    public static String getXMLFromEscOtp(String strOtp, String strSMSCODE, String strCn) {
        String str = "";
        str = "<MRREQ><REQTYPE>ESCOTP</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<CN>" + strCn.trim() + "</CN>"
                + "<OTP>" + strOtp.trim() + "</OTP>"
                + "</MRREQ>";
        return str;
    }

    /**
     * TRA request built in three steps so that REM can be chosen. ORDERID, AMOUNT and ACTION come
     * first, with the strStatus argument filling ACTION, then REM from strMobile, then WT and the
     * closing tag.
     */
    public static String getXMLFromSubmitOrderId(String strOrderId, String strAmount, String strStatus, String strWt, String strMobile) {
        String str = "";
        str = "<MRREQ><REQTYPE>TRA</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<ORDERID>" + strOrderId.trim() + "</ORDERID>"
                + "<AMOUNT>" + strAmount.trim() + "</AMOUNT>"
                + "<ACTION>" + strStatus.trim() + "</ACTION>";
        // A null mobile gives an empty REM instead of failing on trim. An empty string gives
        // exactly the same output, so the two cases are indistinguishable in the result.
        if (strMobile == null) {
            str = str + "<REM>" + "" + "</REM>";
        } else {
            str = str + "<REM>" + strMobile.trim() + "</REM>";
        }
        // WT is written after REM, so the final element order is ORDERID, AMOUNT, ACTION, REM, WT;
        // strWt is trimmed and must be non-null.
        str = str + "<WT>" + strWt.trim() + "</WT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * ECOS status query in which the order id and order date are inserted untrimmed, in whatever
     * form the caller holds them; a null becomes the text null.
     */
    public static String getXMLFromOrderStatus(String strOrderId, String strOrderDate) {
        String str = "";
        str = "<MRREQ><REQTYPE>ECOS</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<ORDID>" + strOrderId + "</ORDID>"
                + "<ORDDATE>" + strOrderDate + "</ORDDATE>"
                + "</MRREQ>";
        return str;
    }

    /**
     * MO request that takes one of two forms depending only on whether mMcode is null.
     */
    public static String getXMLFromMerchantListWithOrder(String mMcode, int intWt) {
        String str = "";
        // Without a member code the WT value is dropped as well, so intWt has an effect only when
        // a code is given. An empty string is not null and still produces MCODE and WT elements.
        if (mMcode == null) {
            str = "<MRREQ><REQTYPE>MO</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "</MRREQ>";
        } else {
            str = "<MRREQ><REQTYPE>MO</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<MCODE>" + mMcode + "</MCODE>"
                    + "<WT>" + intWt + "</WT>"
                    + "</MRREQ>";
        }
        return str;
    }

    /**
     * CM and RNO are both trimmed, so neither may be null, while REQTYPE passes through untrimmed.
     */
    public static String getXMLMpinResend(String strReqType, String strSMSCODE, String strMNo) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<RNO>" + strMNo.trim() + "</RNO>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Recipient registration. Elements follow the order CM, RNM, BID, RMNO, ACCNO, IFSC, VERIFIED,
     * which differs from the parameter order, where the bank id sits near the end. Both ints are
     * written in decimal; intVerified 1 gives <VERIFIED>1</VERIFIED>.
     */
    public static String getXMLFromRecipientReg(String strReqType, String strSMSCODE, String strRecipientName, String strRecipientMobile,
                                                String strAccNo, String strIfsc, int intBankId, int intVerified) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<RNM>" + strRecipientName.trim() + "</RNM>"
                + "<BID>" + intBankId + "</BID>"
                + "<RMNO>" + strRecipientMobile.trim() + "</RMNO>"
                + "<ACCNO>" + strAccNo.trim() + "</ACCNO>"
                + "<IFSC>" + strIfsc.trim() + "</IFSC>"
                + "<VERIFIED>" + intVerified + "</VERIFIED>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Writes the request type untrimmed and a trimmed TID; the result equals
     * getXMLFromDrcTransaction's for the same arguments.
     */
    public static String getXMLFromTransStatus(String strReqType, String strID) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + strID.trim() + "</TID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Bank lookup by registered mobile. CM, IFSC and BMN are trimmed, but the bank name and
     * account number are copied as given, so any spaces around the account number reach the
     * output. The int bank id is written to BKID.
     */
    public static String getXMLFromBankActByMobile(String strReqType, String strCMSCODE, String strBankName, int intBankId,
                                                   String strAccNo, String strIfsc, String strRegMobile) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strCMSCODE.trim() + "</CM>"
                + "<BN>" + strBankName + "</BN>"
                + "<BKID>" + intBankId + "</BKID>"
                + "<ACNO>" + strAccNo + "</ACNO>"
                + "<IFSC>" + strIfsc.trim() + "</IFSC>"
                + "<BMN>" + strRegMobile.trim() + "</BMN>"
                + "</MRREQ>";
        return str;
    }

    /**
     * TID lookup that trims both the request type and the id; apart from REQTYPE trimming it
     * matches getXMLFromDrcTransaction.
     */
    public static String getXMLFromCustFullDetail(String strReqType, String strTrasID) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + strTrasID.trim() + "</TID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Registration request in which only the names are trimmed and everything else, the customer
     * code included, is copied as given. The first address goes in ADDR, the state in GSTATE and
     * the OTP in a lowercase otp element. XML element names are case-sensitive, so this is a
     * different element from the OTP written by the other builders.
     */
    public static String buildCustomerRegistrationRequest(
            String strReqType
            , String strSMSCODE
            , String strFirstName
            , String strLast
            , String strAddress1
            , String strAddress2
            , String strAddress3
            , String strPinCode
            , String strCity
            , String strState
            , String strDob
            , String strStateresp
            , String strOTP) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE + "</CM>"
                + "<FNAME>" + strFirstName.trim() + "</FNAME>"
                + "<LNAME>" + strLast.trim() + "</LNAME>"
                + "<ADDR>" + strAddress1 + "</ADDR>"
                + "<AD2>" + strAddress2 + "</AD2>"
                + "<AD3>" + strAddress3 + "</AD3>"
                + "<PINCODE>" + strPinCode + "</PINCODE>"
                + "<CITY>" + strCity + "</CITY>"
                + "<GSTATE>" + strState + "</GSTATE>"
                + "<DOB>" + strDob + "</DOB>"
                + "<STATERESP>" + strStateresp + "</STATERESP>"
                + "<otp>" + strOTP + "</otp>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Transfer request in which CM, RNO and AMT are trimmed and MODE holds the int. LG, LT, GAC
     * and LTBK follow untrimmed. The amount and mode come before the customer code among the
     * arguments but after it in the output. buildPidTransferRequest and buildLogRequest share the
     * first seven elements and differ only in the last one.
     */
    public static String buildTransferModeRequest(String strReqType, String strAmt, int intMode
            , String strSMSCODE, String strRcvrID, String strLg, String strLt
            , String strGac, String strLtbk) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<RNO>" + strRcvrID.trim() + "</RNO>"
                + "<AMT>" + strAmt.trim() + "</AMT>"
                + "<MODE>" + intMode + "</MODE>"
                + "<LG>" + strLg + "</LG>"
                + "<LT>" + strLt + "</LT>"
                + "<GAC>" + strGac + "</GAC>"
                + "<LTBK>" + strLtbk + "</LTBK>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Bank registration. CM, IFSC and BMN are trimmed, while the recipient name and account number
     * are not; PSBID carries the int id in decimal.
     */
    public static String getXMLFromBankReg(String strReqType, String strCMSCODE, String strRecipientName, int intPsbId,
                                           String strACCNO, String strIfsc, String strBankMobile) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strCMSCODE.trim() + "</CM>"
                + "<RNM>" + strRecipientName + "</RNM>"
                + "<PSBID>" + intPsbId + "</PSBID>"
                + "<ACCNO>" + strACCNO + "</ACCNO>"
                + "<IFSC>" + strIfsc.trim() + "</IFSC>"
                + "<BMN>" + strBankMobile.trim() + "</BMN>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Takes the mobile number from the argument rather than AppPrefs and sends SMSPWD and EMAIL as
     * empty elements, so this request needs no stored credentials.
     */
    public static String getXMLFromForgotPassword(String mEdtUserid) {
        String str = "";

        str = "<MRREQ><REQTYPE>FORPAS</REQTYPE>"
                + "<MOBILENO>" + mEdtUserid.trim() + "</MOBILENO>"
                + "<SMSPWD></SMSPWD>"
                + "<EMAIL></EMAIL></MRREQ>";
        return str;

    }

    /**
     * CHPAS pairs the stored credentials with the old and new passwords from the caller. Both
     * passwords are trimmed, so leading or trailing spaces are removed before sending.
     */
    public static String getXMLFromChangePassword(String mEtOldPassword, String mEtNewPassword) {
        String str = "";
        str = "<MRREQ><REQTYPE>CHPAS</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<OLDPWD>" + mEtOldPassword.trim() + "</OLDPWD>"
                + "<NEWPWD>" + mEtNewPassword.trim() + "</NEWPWD>"
                + "</MRREQ>";
        return str;
    }

    /**
     * GPL request carrying the int SDDP value in decimal after the credentials.
     */
    public static String getXMLFromPlanList(int mIntSddp) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>GPL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<SDDP>" + mIntSddp + "</SDDP>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Produces, for any request type, the same header-only string as buildHeaderOnlyRequest.
     */
    public static String getXMLFromStateList(String strRequestType) {
        String str;
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strRequestType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";

        return str;

    }

    /**
     * CHPIN does not read the stored SMS password. The first argument fills SMSPWD and the second
     * fills NEWPWD, both trimmed, so call sites must pass them in that order.
     */
    public static String getXMLFromPassbookChangePin(String strNewPin, String strPassPin) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>CHPIN</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + strNewPin.trim() + "</SMSPWD>"
                + "<NEWPWD>" + strPassPin.trim() + "</NEWPWD>"
                + "</MRREQ>";
        return str;
    }

    /**
     * PPB request with STV fixed at 0 and the amount as a double; 99.5 gives <AMT>99.5</AMT> and
     * 100 gives <AMT>100.0</AMT>. getXMLFromMerchantPayment builds the same layout under MRCH.
     */
    public static String getXMLFromPPBPending(String mDMnumber, double amt, String mEdtOpcode) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>PPB</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + mEdtOpcode.trim() + "</OPCODE>"
                + "<CMOBNO>" + mDMnumber.trim() + "</CMOBNO>"
                + "<AMT>" + amt + "</AMT>"
                + "<STV>0</STV>"
                + "</MRREQ>";
        return str;
    }

    /**
     * UBGML request whose only extra field is the trimmed id passed in, written to FID.
     */
    public static String buildMasterListRequest(String strBankID) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>UBGML</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<FID>" + strBankID.trim() + "</FID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Same layout as the PPB builder (OPCODE, CMOBNO, AMT, STV), but STV comes from the trimmed
     * caller value. The opcode is the last argument yet the first field written.
     */
    public static String getXMLFromMerchantPayment(String mDMnumber, double amt, String str_shpv, String mEdtOpcode) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>MRCH</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + mEdtOpcode.trim() + "</OPCODE>"
                + "<CMOBNO>" + mDMnumber.trim() + "</CMOBNO>"
                + "<AMT>" + amt + "</AMT>"
                + "<STV>" + str_shpv.trim() + "</STV>"
                + "</MRREQ>";
        return str;
    }

    /**
     * DVE request with a single trimmed VNO value; a null argument throws NullPointerException.
     */
    public static String getXMLFromDVE(String strVno) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>DVE</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<VNO>" + strVno.trim() + "</VNO>"
                + "</MRREQ>";

        return str;
    }

    /**
     * Writes the int argument as CATID under a trimmed request type; intOperator 4 gives
     * <CATID>4</CATID>.
     */
    public static String getXMLOperator(String strReqType, int intOperator) {
        String str;
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CATID>" + intOperator + "</CATID>"
                + "</MRREQ>";

        return str;
    }

    /**
     * DAGBCL request in which the agent number goes into SID untrimmed, so a null becomes the text
     * null rather than throwing.
     */
    public static String getXMLDagLevel(String mAgentno) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>DAGBCL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + mAgentno + "</SID>"
                + "</MRREQ>";

        return str;

    }

    /**
     * Elements are filled by position, not by parameter name. strRcvrID goes to BKID, strBankID to
     * ACNO, strAccNo to IFSC, strIfsc to RNM, strRecAdd to RMNO and the int to HVT. Callers must
     * order their arguments to match this element list.
     */
    public static String getAddBenXML(String strReqType, String strSMSCODE, String strRcvrID, String strBankID, String strAccNo, String strIfsc, String strRecAdd, int intRecpMob) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<BKID>" + strRcvrID.trim() + "</BKID>"
                + "<ACNO>" + strBankID.trim() + "</ACNO>"
                + "<IFSC>" + strAccNo.trim() + "</IFSC>"
                + "<RNM>" + strIfsc.trim() + "</RNM>"
                + "<RMNO>" + strRecAdd.trim() + "</RMNO>"
                + "<HVT>" + intRecpMob + "</HVT>"
                + "</MRREQ>";
        return str;

    }

    /**
     * Header-only form for the given type, identical to buildHeaderOnlyRequest's output.
     */
    public static String getUserDataXML(String strReqType) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return str;

    }

    /**
     * Chooses the id element by request type: exactly OFFTRNREC sends TRNID, and any other type
     * sends ORDID. The id is trimmed in both branches.
     */
    public static String getXMLFromTransactionRefno(String strReqType, String strID) {
        String str = "";
        // The comparison uses the untrimmed type and is case-sensitive. " OFFTRNREC" or
        // "offtrnrec" therefore falls to the ORDID branch even though REQTYPE itself is written
        // trimmed. A null type throws here.
        if (strReqType.equals("OFFTRNREC"))
            str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<TRNID>" + strID.trim() + "</TRNID>"
                    + "</MRREQ>";
        else
            str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<ORDID>" + strID.trim() + "</ORDID>"
                    + "</MRREQ>";
        return str;

    }

    /**
     * Writes CM and OTP, both trimmed, while the request type is inserted as given.
     */
    public static String buildCmOtpRequest(String strReqType, String strSMSCODE, String strOtp) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<OTP>" + strOtp.trim() + "</OTP>"
                + "</MRREQ>";
        return str;

    }

    /**
     * CM and RNO request in which the type and both values are all trimmed; getXMLFromTransStatus1
     * gives the same string for the same arguments.
     */
    public static String getXMLFromCMRNHD(String strReqType, String strSMSCODE, String strMNo) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strSMSCODE.trim() + "</CM>"
                + "<RNO>" + strMNo.trim() + "</RNO>"
                + "</MRREQ>";
        return str;

    }

    /**
     * CMS query keyed either by id or by date; one of CID and CDATE is always empty.
     */
    public static String getXMLFromCms(String strID, String strCDate) {
        String str = "";
        // Root element of xml
        if (strID.equals("")) {
            // An empty id sends the date. A value of only spaces is not empty, so it takes the
            // other branch and trims to an empty CID alongside an empty CDATE. A null id throws on
            // equals.
            str = "<MRREQ><REQTYPE>CMS</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<CID></CID>"
                    + "<CDATE>" + strCDate.trim() + "</CDATE>"
                    + "</MRREQ>";
        } else {
            // When an id is given the date argument is never read and CDATE is sent empty, so
            // strCDate may be null in this branch.
            str = "<MRREQ><REQTYPE>CMS</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<CID>" + strID.trim() + "</CID>"
                    + "<CDATE></CDATE>"
                    + "</MRREQ>";
        }

        return str;

    }

    /**
     * RED request in which the amount is a double written by Java's default conversion, so 500
     * gives <AMT>500.0</AMT>.
     */
    public static String getXMLFromRedeem(double strAmt) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>RED</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<AMT>" + strAmt + "</AMT>"
                + "</MRREQ>";

        return str;

    }

    /**
     * CHMOB sends the old and new numbers, both trimmed, alongside the stored credentials.
     */
    public static String getXMLFromChangeMobile(String strOldMno, String strNewMno) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>CHMOB</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<OLDMOB>" + strOldMno.trim() + "</OLDMOB>"
                + "<NEWMOB>" + strNewMno.trim() + "</NEWMOB>"
                + "</MRREQ>";

        return str;

    }

    /**
     * Caller-supplied type with TID and OTP, all three trimmed.
     */
    public static String getXMLFromSubmitOtp(String strIdtype, String strID, String strOtp) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strIdtype.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + strID.trim() + "</TID>"
                + "<OTP>" + strOtp.trim() + "</OTP>"
                + "</MRREQ>";

        return str;

    }

    /**
     * Replaces the five XML special characters with entity references. The ampersand is replaced
     * first so that the & inside entities produced later is not escaped again: a<b becomes a&lt;b,
     * not a&amp;lt;b. A null input throws NullPointerException.
     */
    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * CMP complaint request in which the type and free-text details are trimmed and then escaped.
     * Text such as Fish & Chips <2> is sent as Fish &amp; Chips &lt;2&gt;, so it arrives as
     * character data rather than as tags.
     */
    public static String getXMLFromLYCComplaint(String strCompType
            , String mEdtComlaintDetails) {
        String str = "";

        // Root element of xml
        str = "<MRREQ><REQTYPE>CMP</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CTYPE>" + escapeXml(strCompType.trim()) + "</CTYPE>"
                + "<CDTL>" + escapeXml(mEdtComlaintDetails.trim()) + "</CDTL>"
                + "</MRREQ>";

        return str;

    }

    /**
     * MREG request that carries REGBY from AppPrefs.getRegisteredBy in place of MOBILENO and
     * SMSPWD. MNAME, REFMOBILE and MTYPE are always empty. The scheme id and both addresses are
     * untrimmed, while the other fields are trimmed. FIRM is written before FNAME, although the
     * first-name parameter comes first.
     */
    public static String getXMLFromMemberRegistration(String mEdtFirstName, String mEdtCompName, String mEdtlastName
            , String mEdtPhno, String mEdtEmail, String mStrgroupid
            , String mStrpatternid, String mStrscmid
            , String mEdtPanNo, String mEdtAdharNo, String mStrStateId, String mEdtPincode
            , String mEdtCity, String mEdtResidentialAddress, String mEdtFirmAddress) {
        String str = "";

        // Root element of xml
        str = "<MRREQ><REQTYPE>MREG</REQTYPE>"
                + "<REGBY>" + AppPrefs.getRegisteredBy().trim() + "</REGBY>"
                + "<FIRM>" + mEdtCompName.trim() + "</FIRM>"
                + "<FNAME>" + mEdtFirstName.trim() + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + mEdtlastName.trim() + "</LNAME>"
                + "<MOBILE>" + mEdtPhno.trim() + "</MOBILE>"
                + "<EMAIL>" + mEdtEmail.trim() + "</EMAIL>"
                + "<REFMOBILE></REFMOBILE>"
                + "<MTYPE></MTYPE>"
                + "<GROUPID>" + mStrgroupid.trim() + "</GROUPID>"
                + "<PATTERNID>" + mStrpatternid.trim() + "</PATTERNID>"
                + "<SCMID>" + mStrscmid + "</SCMID>"
                + "<PANNO>" + mEdtPanNo.trim() + "</PANNO>"
                + "<AADHARNO>" + mEdtAdharNo.trim() + "</AADHARNO>"
                + "<STID>" + mStrStateId.trim() + "</STID>"
                + "<PC>" + mEdtPincode.trim() + "</PC>"
                + "<CTNM>" + mEdtCity.trim() + "</CTNM>"
                + "<ADDRESS>" + mEdtResidentialAddress + "</ADDRESS>"
                + "<FIRMADD>" + mEdtFirmAddress + "</FIRMADD>"
                + "</MRREQ>";

        return str;

    }

    /**
     * GMSL request with SCMFOR fixed at 3 and no caller input.
     */
    public static String getXMLFromCouponHubCompany() {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>GMSL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<SCMFOR>3</SCMFOR>"
                + "</MRREQ>";

        return str;

    }

    /**
     * DRCH request written as OPCODE, CID, AMT and STV. The custom code fills CID, strWsId fills
     * STV, and the double amount uses the default conversion, so 10 becomes 10.0.
     */
    public static String getXMLFromCouponDebit(String strSmsDebitCustomcode, double dblDdebitAmt, String strWsId, String strSmsDebitOpcode) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>DRCH</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + strSmsDebitOpcode.trim() + "</OPCODE>"
                + "<CID>" + strSmsDebitCustomcode.trim() + "</CID>"
                + "<AMT>" + dblDdebitAmt + "</AMT>"
                + "<STV>" + strWsId.trim() + "</STV>"
                + "</MRREQ>";

        return str;

    }

    /**
     * DATR request built from fourteen caller values. SID is the only one not trimmed, so a null
     * there becomes the text null, while a null in any other argument throws. The customer mobile
     * is written to CM, a tag other builders use for a customer code.
     */
    public static String getXMLFromUtII(String strSid, String strBtid, String strCtid, String strOid, String strLid,
                                        String strTc, String strFirstName, String strLastName, String strAddress,
                                        String strPinCode, String strCity, String strStateId, String strCustomerMobile,
                                        String strCustomerEmail) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>DATR</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + strSid + "</SID>"
                + "<BTID>" + strBtid.trim() + "</BTID>"
                + "<CTID>" + strCtid.trim() + "</CTID>"
                + "<OID>" + strOid.trim() + "</OID>"
                + "<LID>" + strLid.trim() + "</LID>"
                + "<TC>" + strTc.trim() + "</TC>"
                + "<FN>" + strFirstName.trim() + "</FN>"
                + "<LN>" + strLastName.trim() + "</LN>"
                + "<ADR>" + strAddress.trim() + "</ADR>"
                + "<PC>" + strPinCode.trim() + "</PC>"
                + "<CITY>" + strCity.trim() + "</CITY>"
                + "<STID>" + strStateId.trim() + "</STID>"
                + "<CM>" + strCustomerMobile.trim() + "</CM>"
                + "<CE>" + strCustomerEmail.trim() + "</CE>"
                + "</MRREQ>";

        return str;

    }

    /**
     * Fixed GSL request with credentials only.
     */
    public static String getXMLFromSlabList() {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>GSL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";

        return str;

    }

    /**
     * TPR request in which all eleven arguments are trimmed and must be non-null. strMessage is
     * written to WT, and FI takes mSmsFindia before FT takes mSmsFITC, the reverse of their
     * parameter order.
     */
    public static String getXMLFromPaymentTransfer(String mPayModecode
            , String mEtAmount
            , String mSenderId
            , String mEtRemarks
            , String strMessage
            , String mSmsOrigin
            , String mEtAccountno
            , String mEtName
            , String mSmsFITC
            , String mSmsFindia
            , String refno) {
        String strPayment = "";
        // Root element of xml
        strPayment = "<MRREQ><REQTYPE>TPR</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<PAYMODE>" + mPayModecode.trim() + "</PAYMODE>"
                + "<AMOUNT>" + mEtAmount.trim() + "</AMOUNT>"
                + "<BID>" + mSenderId.trim() + "</BID>"
                + "<REM>" + mEtRemarks.trim() + "</REM>"
                + "<WT>" + strMessage.trim() + "</WT>"
                + "<OT>" + mSmsOrigin.trim() + "</OT>"
                + "<ACNO>" + mEtAccountno.trim() + "</ACNO>"
                + "<FN>" + mEtName.trim() + "</FN>"
                + "<FI>" + mSmsFindia.trim() + "</FI>"
                + "<FT>" + mSmsFITC.trim() + "</FT>"
                + "<REFNO>" + refno.trim() + "</REFNO>"
                + "</MRREQ>";
        return strPayment;
    }

    /**
     * Sends the int pattern id as PATID in decimal after a trimmed request type.
     */
    public static String buildPatternRequest(String strReqType, int intPatternId) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<PATID>" + intPatternId + "</PATID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * TOPUP carries the trimmed member code, a double amount, the WT int and a trimmed GV string.
     * An amount of 1500 and WT of 2 give <AMOUNT>1500.0</AMOUNT><WT>2</WT>.
     */
    public static String getXMLFromTopup(String strMemberCode, double dAmount, int intWt, String strGv) {
        String str = "";
        str = "<MRREQ><REQTYPE>TOPUP</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + strMemberCode.trim() + "</MEMBERCODE>"
                + "<AMOUNT>" + dAmount + "</AMOUNT>"
                + "<WT>" + intWt + "</WT>"
                + "<GV>" + strGv.trim() + "</GV>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Date range written under FD and TD, shorter tags than the FDT and TDT used by the ledger and
     * list builders, so the two forms are not interchangeable.
     */
    public static String buildDateRangeRequest(String strReqType, String strFromDate, String strToDate) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<FD>" + strFromDate.trim() + "</FD>"
                + "<TD>" + strToDate.trim() + "</TD>"
                + "</MRREQ>";
        return str;
    }

    /**
     * EMP profile edit. Firm, names and address are trimmed. PAN, AADHARNO, state id, pin code and
     * email are copied as given, and CITY is always empty. The elements follow a different order
     * from the parameters: PANNO before AADHARNO, and STID before PC.
     */
    public static String getXMLFromEditProfile(String strFirm, String strFirstName, String strLastName, String strAddress,
                                               String strAadharNo, String strPanNo, String strPinCode, String strStateId,
                                               String strEmail) {
        String str = "";
        str = "<MRREQ><REQTYPE>EMP</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<FIRM>" + strFirm.trim() + "</FIRM>"
                + "<FNAME>" + strFirstName.trim() + "</FNAME>"
                + "<LNAME>" + strLastName.trim() + "</LNAME>"
                + "<ADD>" + strAddress.trim() + "</ADD>"
                + "<CITY></CITY>"
                + "<PANNO>" + strPanNo + "</PANNO>"
                + "<AADHARNO>" + strAadharNo + "</AADHARNO>"
                + "<STID>" + strStateId + "</STID>"
                + "<PC>" + strPinCode + "</PC>"
                + "<EMAILID>" + strEmail + "</EMAILID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * PGTF request carrying the trimmed PGTRNID and STATUSMSG values after the credentials.
     */
    public static String getXMLFromPgTransactionFailed(String strPgTrnId, String strStatusMsg) {
        String str = "";
        str = "<MRREQ><REQTYPE>PGTF</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<PGTRNID>" + strPgTrnId.trim() + "</PGTRNID>"
                + "<STATUSMSG>" + strStatusMsg.trim() + "</STATUSMSG>"
                + "</MRREQ>";
        return str;
    }

    /**
     * MENQ sends no credentials, only the enquiry fields, all trimmed. MNAME is always empty, and
     * the member type, the last parameter, is written first as MTYPE.
     */
    public static String getXMLFromMemberEnquiry(String strFirstName, String strFirm, String strLastName, String strMobile,
                                                 String strEmail, String strRefMobile, String strCity, String strMemberType) {
        String str = "";
        str = "<MRREQ><REQTYPE>MENQ</REQTYPE>"
                + "<MTYPE>" + strMemberType.trim() + "</MTYPE>"
                + "<FIRM>" + strFirm.trim() + "</FIRM>"
                + "<FNAME>" + strFirstName.trim() + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + strLastName.trim() + "</LNAME>"
                + "<CITY>" + strCity.trim() + "</CITY>"
                + "<MOBILE>" + strMobile.trim() + "</MOBILE>"
                + "<EMAIL>" + strEmail.trim() + "</EMAIL>"
                + "<REFMOBILE>" + strRefMobile.trim() + "</REFMOBILE>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Trims both the request type and the id written to BKID; the output equals
     * getXMLFrombookingstatus's for the same arguments.
     */
    public static String getXMLFromBankIdRequest(String strReqType, String strBankId) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + strBankId.trim() + "</BKID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Fixed GGL request with credentials only.
     */
    public static String getXMLFromGGL() {
        String str = "";
        str = "<MRREQ><REQTYPE>GGL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return str;
    }

    /**
     * Two int fields, PROID and ITYPE, written in decimal after the trimmed request type and
     * credentials.
     */
    public static String getXMLFromProductDetail(String strReqType, int intProductId, int intItemType) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<PROID>" + intProductId + "</PROID>"
                + "<ITYPE>" + intItemType + "</ITYPE>"
                + "</MRREQ>";
        return str;
    }

    /**
     * MVE voucher entry in which every field is a trimmed string, amount and WT included, so the
     * number formatting is whatever the caller supplies.
     */
    public static String getXMLFromVoucherEntry(String strMemberCode, String strRefNo, String strAmount, String strVoucherDate,
                                                String strRemarks, String strWt) {
        String str = "";
        str = "<MRREQ><REQTYPE>MVE</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + strMemberCode.trim() + "</MEMBERCODE>"
                + "<REFNO>" + strRefNo.trim() + "</REFNO>"
                + "<AMOUNT>" + strAmount.trim() + "</AMOUNT>"
                + "<VDATE>" + strVoucherDate.trim() + "</VDATE>"
                + "<REMARKS>" + strRemarks.trim() + "</REMARKS>"
                + "<WT>" + strWt.trim() + "</WT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * VREP list with an untrimmed member code, a trimmed date span and the status int written
     * under WT; mIntstatus 0 gives <WT>0</WT>.
     */
    public static String getXMLFromvoucherList(String mEdtfromdate, String mEdttodate
            , String mStrMemberCode, int mIntstatus) {
        String str = "";

        str = "<MRREQ><REQTYPE>VREP</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + mStrMemberCode + "</MEMBERCODE>"
                + "<FDT>" + mEdtfromdate.trim() + "</FDT>"
                + "<TDT>" + mEdttodate.trim() + "</TDT>"
                + "<WT>" + mIntstatus + "</WT>"
                + "</MRREQ>";
        return str;
    }

    /**
     * DAGOL request in which the three arguments fill SID, BTID and CTID in order, with only the
     * last two trimmed. These are the same opening fields as getXMLFromUtII.
     */
    public static String getXMLFromOlOtp(String strString, String strString2, String strString3) {
        String strXML = "";
        // Root element of xml
        strXML = "<MRREQ><REQTYPE>DAGOL</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + strString + "</SID>"
                + "<BTID>" + strString2.trim() + "</BTID>"
                + "<CTID>" + strString3.trim() + "</CTID>"
                + "</MRREQ>";

        return strXML;
    }

    /**
     * Generic submit with SID, a trimmed DATA payload and location: strLat goes to LO, strLong to
     * LA and the accuracy to GA, all untrimmed. DATA is inserted as is, so a payload that is
     * itself XML becomes nested elements rather than text.
     */
    public static String buildBillRequest(String strRequestType, String strSid, String strSubmitData, String strLat, String strLong, String strAcuracy) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strRequestType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + strSid + "</SID>"
                + "<DATA>" + strSubmitData.trim() + "</DATA>"
                + "<LO>" + strLat + "</LO>"
                + "<LA>" + strLong + "</LA>"
                + "<GA>" + strAcuracy + "</GA>"
                + "</MRREQ>";
        return str;

    }

    /**
     * Account save: five trimmed strings, then the BKID and ISVE ints. It carries the same kinds
     * of values as getXMLFromRecipientReg, but under ACNO, BKID and ISVE instead of ACCNO, BID and
     * VERIFIED, with the bank id after IFSC.
     */
    public static String getXMLFromBankAcct(String strReqType, String mSmsCmCodeSaveAcct, String mEtSaveAcctHolderName,
                                            String mEtSaveMobileno, String mEtSaveAcctNo,
                                            String mEtSaveAcctIfsc, int intBankId, int intIsVerified) {
        String str = "";

        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + mSmsCmCodeSaveAcct.trim() + "</CM>"
                + "<RNM>" + mEtSaveAcctHolderName.trim() + "</RNM>"
                + "<RMNO>" + mEtSaveMobileno.trim() + "</RMNO>"
                + "<ACNO>" + mEtSaveAcctNo.trim() + "</ACNO>"
                + "<IFSC>" + mEtSaveAcctIfsc.trim() + "</IFSC>"
                + "<BKID>" + intBankId + "</BKID>"
                + "<ISVE>" + intIsVerified + "</ISVE>"
                + "</MRREQ>";

        return str;
    }

    /**
     * VOTP request with only a trimmed OTP beyond the stored credentials.
     */
    public static String buildVerifyOtpRequest(String strOtp) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>VOTP</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<OTP>" + strOtp.trim() + "</OTP>"
                + "</MRREQ>";

        return str;

    }

    /**
     * Same layout as buildTransferModeRequest up to GAC, then a fixed PID of 1. The request type
     * mVam and the LG, LT and GAC values are untrimmed.
     */
    public static String buildPidTransferRequest(String mVam, String strAmt, int intMode
            , String mSmsCmCode, String mEtRecipientMno, String strCashcode
            , String strChequeno, String strNeftcode) {
        String strXML = "";
        // Root element of xml
        strXML = "<MRREQ><REQTYPE>" + mVam + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + mSmsCmCode.trim() + "</CM>"
                + "<RNO>" + mEtRecipientMno.trim() + "</RNO>"
                + "<AMT>" + strAmt.trim() + "</AMT>"
                + "<MODE>" + intMode + "</MODE>"
                + "<LG>" + strCashcode + "</LG>"
                + "<LT>" + strChequeno + "</LT>"
                + "<GAC>" + strNeftcode + "</GAC>"
                + "<PID>1</PID>"
                + "</MRREQ>";

        return strXML;
    }

    /**
     * Writes the SID value untrimmed after a trimmed request type, so a null becomes the text
     * null.
     */
    public static String buildServiceRequest(String strReqType, String mStrSmsCode) {
        String str = "";

        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + mStrSmsCode + "</SID>"
                + "</MRREQ>";

        return str;
    }

    /**
     * Same as buildPidTransferRequest except that the last element is LOGID, taken untrimmed from
     * strLogid, instead of the fixed PID.
     */
    public static String buildLogRequest(String mVam, String strAmt, int intMode
            , String mSmsCmCode, String mEtRecipientMno, String strCashcode
            , String strChequeno, String strNeftcode, String strLogid) {
        String strXML = "";
        // Root element of xml
        strXML = "<MRREQ><REQTYPE>" + mVam + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + mSmsCmCode.trim() + "</CM>"
                + "<RNO>" + mEtRecipientMno.trim() + "</RNO>"
                + "<AMT>" + strAmt.trim() + "</AMT>"
                + "<MODE>" + intMode + "</MODE>"
                + "<LG>" + strCashcode + "</LG>"
                + "<LT>" + strChequeno + "</LT>"
                + "<GAC>" + strNeftcode + "</GAC>"
                + "<LOGID>" + strLogid + "</LOGID>"
                + "</MRREQ>";

        return strXML;
    }

    /**
     * Status report in which SERSMSCODE is filled only when an operator code other than "0" is
     * given; dates and status are trimmed in both branches.
     */
    public static String getXMLFromStatusRequestHead(String strReqType, String strFDT, String strTDT, String strOpCode, String strStatus) {
        String str = "";
        // Null and the exact string "0" both lead to an empty SERSMSCODE. " 0" is not equal to
        // "0", so it takes this branch and is trimmed to 0.
        if (strOpCode != null && !strOpCode.equals("0")) {
            str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<SERSMSCODE>" + strOpCode.trim() + "</SERSMSCODE>"
                    + "<FDT>" + strFDT.trim() + "</FDT>"
                    + "<TDT>" + strTDT.trim() + "</TDT>"
                    + "<STATUS>" + strStatus.trim() + "</STATUS>"
                    + "</MRREQ>";
        } else {
            // The empty SERSMSCODE element is still written, so both branches produce the same
            // element sequence.
            str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                    + "<SERSMSCODE></SERSMSCODE>"
                    + "<FDT>" + strFDT.trim() + "</FDT>"
                    + "<TDT>" + strTDT.trim() + "</TDT>"
                    + "<STATUS>" + strStatus.trim() + "</STATUS>"
                    + "</MRREQ>";
        }
        return str;
    }

    /**
     * strMNO goes to CM and strID to RNO, and the type and both values are trimmed.
     */
    public static String getXMLFromTransStatus1(String strReqType, String strMNO, String strID) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + strMNO.trim() + "</CM>"
                + "<RNO>" + strID.trim() + "</RNO>"
                + "</MRREQ>";
        return str;

    }

    /**
     * Header-only form with a trimmed type, identical to buildHeaderOnlyRequest's output.
     */
    public static String getXMLFromECommRegStatus(String strReqType) {
        String str = "";
        str = "<MRREQ><REQTYPE>" + strReqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return str;

    }

    /**
     * HSBTO request with strId in BKID and strType in TYPE, both trimmed. TYPE here is a caller
     * string, not the int used by buildTypedRequest.
     */
    public static String getXMLMobileDetail(String strId, String strType) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>HSBTO</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + strId.trim() + "</BKID>"
                + "<TYPE>" + strType.trim() + "</TYPE></MRREQ>";
        return str;

    }

    /**
     * Member update that, like getXMLFromMemberEnquiry, sends no credentials. designation fills
     * MTYPE and is trimmed, while REQTYPE is not. The int from intM_Active_Status is written last
     * as STID, so 1 gives <STID>1</STID>.
     */
    public static String getXMLFromUpdateMemberRequest(
            String strReqType
            , String mFrm_Fname
            , String mFirmName
            , String mLastName
            , String mEdtMobile
            , String mEt_Email
            , String mEt_Refno
            , String mEtCity
            , String designation
            , int intM_Active_Status

    ) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>" + strReqType + "</REQTYPE>"
                + "<MTYPE>" + designation.trim() + "</MTYPE>"
                + "<FIRM>" + mFirmName.trim() + "</FIRM>"
                + "<FNAME>" + mFrm_Fname.trim() + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + mLastName.trim() + "</LNAME>"
                + "<CITY>" + mEtCity.trim() + "</CITY>"
                + "<MOBILE>" + mEdtMobile.trim() + "</MOBILE>"
                + "<EMAIL>" + mEt_Email.trim() + "</EMAIL>"
                + "<REFMOBILE>" + mEt_Refno.trim() + "</REFMOBILE>"
                + "<STID>" + intM_Active_Status + "</STID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * bankId fills BKID and mStrSmsCode fills CID; these and the type are all trimmed and must be
     * non-null.
     */
    public static String getXMLFromMultipletype(String strString, String bankId, String mStrSmsCode) {
        String str;
        str = "<MRREQ><REQTYPE>" + strString.trim() + "</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + bankId.trim() + "</BKID>"
                + "<CID>" + mStrSmsCode.trim() + "</CID>"
                + "</MRREQ>";
        return str;
    }

    /**
     * TRNST request that sends the stored mobile number and SMS password under UID and PWD instead
     * of MOBILENO and SMSPWD, then TRNNO and CNO.
     */
    public static String getXMLFromBankReceipt(String strTrasID, String strMNo) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>TRNST</REQTYPE>"
                + "<UID>" + AppPrefs.getMobileNo().trim() + "</UID>"
                + "<PWD>" + AppPrefs.getSmsPwd().trim() + "</PWD>"
                + "<TRNNO>" + strTrasID.trim() + "</TRNNO>"
                + "<CNO>" + strMNo.trim() + "</CNO>"
                + "</MRREQ>";

        return str;

    }

    /**
     * ECPBUY order made of seven trimmed strings followed by QTY, which is untrimmed, so a null
     * quantity is sent as the text null.
     */
    public static String getXMLECommTrans(String strProductId, String strOrderFor, String strCustomerName, String strCustomerMobile,
                                          String strCustomerEmail, String strCustomerAddress, String strShippingAddress,
                                          String strQuantity) {
        String str = "";
        // Root element of xml
        str = "<MRREQ><REQTYPE>ECPBUY</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<PROID>" + strProductId.trim() + "</PROID>"
                + "<OFOR>" + strOrderFor.trim() + "</OFOR>"
                + "<CNAME>" + strCustomerName.trim() + "</CNAME>"
                + "<CMOB>" + strCustomerMobile.trim() + "</CMOB>"
                + "<CEMAIL>" + strCustomerEmail.trim() + "</CEMAIL>"
                + "<CADD>" + strCustomerAddress.trim() + "</CADD>"
                + "<CSADD>" + strShippingAddress.trim() + "</CSADD>"
                + "<QTY>" + strQuantity + "</QTY>"
                + "</MRREQ>";

        return str;

    }
}
