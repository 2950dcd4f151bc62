/*
 * Holds an id, label, value, type and name as strings through matching getters and setters; all
 * five are null until set.
 */
package com.bellatia;

public class LabelValue {
    public String getLabel() {
        return label;
    }
    public String getValue() {
        return value;
    }
    public String getType() {
        return type;
    }
    public String getName() { return name; }
    public String getId() { return id; }


    public void setLabel(String label) {
        this.label = label;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setName(String name) { this.name = name; }
    public void setId(String id) { this.id = id; }
    // The description is not stored.
    public void setDescription(String description) {}

    /**
     * Declared after the accessors; Java fields are visible to every method regardless of
     * position.
     */
    private String id, label, value, type, name ;


}
