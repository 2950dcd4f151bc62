/*
 * Holds one option as three strings: id, name and limit. The limit stays text, so it must be
 * parsed before amounts are compared. All fields are null until set.
 */
package com.norvalia.BeansLib;

public class BankOptionBean {

    private String id;
    private String name;
    private String limit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
