package com.norvalia.BeansLib;

/**
 * A complaint row of the GetComplaintStatus reply.
 */
public class ComplaintStatusItem extends ComplaintBean {
}
