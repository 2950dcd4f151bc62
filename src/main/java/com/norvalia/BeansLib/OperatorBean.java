/*
 * Holds one operator name string, null until setName.
 */
package com.norvalia.BeansLib;

public class OperatorBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
