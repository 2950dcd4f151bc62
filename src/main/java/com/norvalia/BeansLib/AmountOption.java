package com.norvalia.BeansLib;

/**
 * One amount option of a verified bill (AMTNM, AMTVAL). The name is shown as the label.
 */
public class AmountOption {

    private String amountName;
    private String amountValue;

    public String getLabel() {
        return amountName;
    }

    public String getAmount() {
        return amountValue;
    }

    public void setAmountName(String amountName) {
        this.amountName = amountName;
    }

    public void setAmountValue(String amountValue) {
        this.amountValue = amountValue;
    }
}
