/*
 * Pairs a display label with an int code; the code is 0 and the label null until their setters
 * run.
 */
package com.norvalia.BeansLib;

/**
 * A menu label with its service/right code.
 */
public class MenuEntry {

    private String label;
    private int code;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
