/*
 * Describes one service or operator with string ids, name, SMS code, type, mode and plan link,
 * plus two int fields, icon and ubServices. Several getters are aliases over the same field, so
 * code using operator names and code using service names read the same data. The fields line up
 * with the OperatorList columns that DatabaseHelper creates, except icon, which has no column
 * there.
 */
package com.norvalia.BeansLib;

/**
 * A service/operator of the local operator table or the GetServiceList reply. The service name
 * is the operator name and the SMS code is the operator code.
 */
public class ServiceBean {

    private String serviceId;
    private String serviceName;
    private String smsCode;
    private String serviceType;
    private String serviceMode;
    private String operatorId;
    private String planLink;
    private int icon;
    private int ubServices;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Returns serviceName, so setServiceName changes both this and getServiceName.
     */
    public String getOperatorName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * Returns smsCode, the same value as getSmsCode and getServiceCode; setSmsCode is the only
     * setter for all three.
     */
    public String getOperatorCode() {
        return smsCode;
    }

    public String getServiceCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getPlanLink() {
        return planLink;
    }

    public void setPlanLink(String planLink) {
        this.planLink = planLink;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getUbServices() {
        return ubServices;
    }

    public void setUbServices(int ubServices) {
        this.ubServices = ubServices;
    }
}
