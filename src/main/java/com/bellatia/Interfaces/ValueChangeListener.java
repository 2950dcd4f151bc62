/*
 * Callback interface through which a changed integer amount is passed to a listener.
 */
package com.bellatia.Interfaces;

public interface ValueChangeListener {

    public void onValueChanged(int amount);
}
