package com.norvalia.BeansLib;

/**
 * One input field of a utility bill form (FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF, ISAF, ISMND).
 */
public class FieldInfo {

    private String fieldId;
    private String fieldName;
    private String fieldType;
    private int maxLength;
    private int isPf;
    private int amountField;
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * ISPF: 1 when the field is a bill parameter, which must be filled before the bill is verified.
     */
    public void setIsPf(int isPf) {
        this.isPf = isPf;
    }

    public int getVerifyRequired() {
        return isPf;
    }

    public int getAmountField() {
        return amountField;
    }

    public void setAmountField(int amountField) {
        this.amountField = amountField;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
