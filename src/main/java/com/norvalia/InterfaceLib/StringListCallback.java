/*
 * A callback that hands a list of strings to its implementer.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface StringListCallback {

    void onResult(ArrayList<String> list);
}
