/*
 * Holds one member's firm, mobile number, code, id, name and balance as plain strings that the
 * setters store and the getters return unchanged. Nothing is parsed or checked, and every field is
 * null until its setter runs.
 */
package com.norvalia.BeansLib;

/**
 * A down-line member as listed from the local member table.
 */
public class FirmBean {

    private String firmName;
    private String mobileNumber;
    private String memberCode;
    private String memberId;
    private String memberName;
    private String balance;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    /**
     * Reads the field that setMobileNumber writes. Under JavaBeans naming the two methods form
     * separate properties, a read-only mobileNo and a write-only mobileNumber.
     */
    public String getMobileNo() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /** The text a member box shows once this firm is picked from its suggestions. */
    @Override
    public String toString() {
        // Returns null until setFirmName has been called.
        return firmName;
    }
}
