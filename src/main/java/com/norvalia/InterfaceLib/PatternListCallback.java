package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemberBean;

import java.util.ArrayList;

/**
 * Receives a pattern, group or scheme list.
 */
public interface PatternListCallback {

    void onListLoaded(ArrayList<MemberBean> list);
}
