/*
 * Callbacks from a goal row, each given the row's position in the adapter's list.
 */
package com.melvatia.showmygoallite.interfaces;

public interface OnAddProgressClickedListener {

    void addClicked(int position);

    void cardClicked(int position);
}
