package com.norvalia.InterfaceLib;

/**
 * The member list callback of GetMemberListTask.
 */
public interface MemberListListener extends MemberListCallback {
}
