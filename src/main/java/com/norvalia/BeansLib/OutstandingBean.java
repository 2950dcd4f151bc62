/*
 * Holds one member's outstanding figures as strings (refill, received, debit, outstanding and
 * balance) together with the member's id, code and firm. Each value is stored exactly as given. No
 * figure is derived from the others here, so outstanding is whatever the source supplied and not a
 * difference computed in this class.
 */
package com.norvalia.BeansLib;

/**
 * A member's outstanding row of the GetMemberOutstanding reply.
 */
public class OutstandingBean {

    private String memberId;
    private String memberCode;
    private String firmName;
    private String refill;
    private String received;
    private String debit;
    /**
     * Stored as supplied; changing refill, received or debit does not update it.
     */
    private String outstanding;
    private String balance;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getRefill() {
        return refill;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
