/*
 * Holds one complaint as six strings (id, type, date, description, status and reply), each with a
 * plain getter and setter. ComplaintStatusItem adds nothing, so both share these fields.
 */
package com.norvalia.BeansLib;

public class ComplaintBean {

    private String complaintId;
    private String complaintType;
    /**
     * The date is kept as text exactly as set; no parsing or format check happens here.
     */
    private String date;
    private String description;
    private String status;
    /**
     * Null until setReply runs.
     */
    private String reply;

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
