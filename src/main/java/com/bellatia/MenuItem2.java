package com.bellatia;

/**
 * Menu entry holder. code is public, so it can be read or written directly as well as through
 * getCode and setCode.
 */
public class MenuItem2 {

    String title;
    String subtitle;
    public String code;
    String url;
    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getCode() {
        return code;
    }
    public String getUrl() {
        return url;

    }
    public void setTitle(String title) {this.title = title;}
    // The name is not stored.
    public void setName(String name) {}
    public void setSubtitle(String subtitle) {this.subtitle = subtitle;}
    public void setCode(String code) {this.code = code;}
    public void setUrl(String url) {this.url = url;}

}
