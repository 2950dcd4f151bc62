package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface AmountChangeListener {

    /**
     * values holds the amounts of the options currently ticked.
     */
    void onAmountChanged(ArrayList<String> values);
}
