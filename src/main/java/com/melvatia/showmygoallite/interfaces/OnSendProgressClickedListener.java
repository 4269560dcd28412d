/*
 * Receives a progress entry from the popup, together with the popup, so the receiver can dismiss
 * it.
 */
package com.melvatia.showmygoallite.interfaces;

import android.widget.PopupWindow;

public interface OnSendProgressClickedListener {

    void sendClicked(int position, String enteredDate, float enteredAmount, String comment, PopupWindow popupWindow);
}
