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
    // Drawable of a home grid tile (HomeFragment, ServiceAdapter).
    int iconRes;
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
    public int getIconRes() {return iconRes;}
    public void setIconRes(int iconRes) {this.iconRes = iconRes;}
    public void setIcon(int iconRes) {this.iconRes = iconRes;}
    // Discount matrix rows (CommisionActivity, DiscountMatrixAdapter2): the name shows as code,
    // DP as title, DT as subtitle, and ST is the service id matched against url.
    public void setServiceName(String serviceName) {this.code = serviceName;}
    public void setDp(String dp) {this.title = dp;}
    public void setDt(String dt) {this.subtitle = dt;}
    public void setSt(String st) {this.url = st;}
    public void setDescription(String description) {this.subtitle = description;}

}
