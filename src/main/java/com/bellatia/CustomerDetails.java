/*
 * Carries one customer's contact details, address, date of birth, gender, identity numbers and
 * bank name, all as strings set and read through plain accessors. The fields have package access,
 * so classes in this package can also read or assign them directly.
 */
package com.bellatia;

public class CustomerDetails {

    String status;
    String mobile;
    String email;

    String address;
    String city;
    String state;
    String pincode;
    /**
     * Kept as text exactly as supplied; no format is checked or parsed here, and the same holds
     * for pincode.
     */
    String dob;
    String gender;

    /**
     * PAN, Aadhaar and bank name have one-line accessors but behave like the others: a setter
     * stores the value and the getter returns it unchanged, null included.
     */
    String panNo;
    String aadhar;
    String bankName;

    public String getPincode() {
        return pincode;
    }
    public String getGender() {
        return gender;
    }
    public String getDob() {return dob;}
    public String getState() {
        return state;
    }
    public String getAddress() {
        return address;
    }
    public String getAadhar() {return aadhar;}
    public String getBankName() {return bankName;}
    public String getCity() {
        return city;
    }
    public String getPanNo() {return panNo;}
    public String getEmail() {
        return email;
    }
    public String getMobile() {
        return mobile;
    }
    public String getStatus() {
        return status;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public void setDob(String dob) {this.dob = dob;}
    public void setState(String state) {
        this.state = state;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setAadhar(String aadhar) {this.aadhar = aadhar;}
    public void setBankName(String bankName) {this.bankName = bankName;}
    public void setCity(String city) {
        this.city = city;
    }
    public void setPanNo(String panNo) {this.panNo = panNo;}
    public void setEmail(String email) {
        this.email = email;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    // The name is not stored.
    public void setName(String name) {}
    // UDF3 from the AEPS report is not stored either.
    public void setUnused(String unused) {}

}
