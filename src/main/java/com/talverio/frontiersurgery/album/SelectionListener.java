/*
 * Callback the grid adapter calls with the new total of selected images after each toggle.
 */
package com.talverio.frontiersurgery.album;

public interface SelectionListener {
    public void onSelectionChanged(int count);
}
