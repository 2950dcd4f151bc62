/*
 * Hands a MemberInfoBean list to its implementer; MemberListListener inherits it unchanged.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemberInfoBean;

import java.util.ArrayList;

public interface MemberListCallback {

    void onMemberListLoaded(ArrayList<MemberInfoBean> members);
}
