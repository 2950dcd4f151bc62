/*
 * Carries one member row as plain strings, including balance, commission and dmrBalance, so
 * amounts stay exactly as received and any arithmetic must parse them first. Setters copy the
 * given value into the matching field and getters return it unchanged; nothing is validated.
 */
package com.norvalia.BeansLib;

/**
 * A down-line member (GetMemberList row / local member table row).
 */
public class MemberInfoBean {

    private String memberName;
    private String memberCode;
    private String memberId;
    private String firmName;
    private String mobileNumber;
    private String commission;
    private String balance;
    private String dmrBalance;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobileNo() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Writes the same field as setMobileNumber, so whichever of the two runs last wins, and
     * getMobileNo reads that field.
     */
    public void setMobileNo(String mobileNo) {
        this.mobileNumber = mobileNo;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }
}
