package com.bellatia.Beans;

/**
 * A menu tile: an icon drawable id and a title.
 */
public class OperatorItem {
    int icon;
    public String title;

    public OperatorItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {return icon;}
    public String getTitle() {return title;}

    public void setIcon(int icon) {this.icon = icon;}
    public void setTitle(String title) {this.title = title;}
}
