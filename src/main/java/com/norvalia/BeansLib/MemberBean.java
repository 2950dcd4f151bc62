package com.norvalia.BeansLib;

/**
 * Id/name pair of a member group (key/value), a discount pattern (pair key/value) or a
 * membership scheme, as loaded from the local tables or the GetGroupList, GetPatternList and
 * GetMembershipSchemeList replies.
 */
public class MemberBean {

    private String key;
    private String value;
    private String pairKey;
    private String pairValue;
    private String schemeId;
    private String schemeName;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The group id (key).
     */
    public String getGroupId() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPairKey(String pairKey) {
        this.pairKey = pairKey;
    }

    /**
     * The pattern id (pair key).
     */
    public String getPatternId() {
        return pairKey;
    }

    /**
     * The pattern id (pair key), as used by the discount matrix.
     */
    public String getId() {
        return pairKey;
    }

    public String getPairValue() {
        return pairValue;
    }

    public void setPairValue(String pairValue) {
        this.pairValue = pairValue;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }
}
