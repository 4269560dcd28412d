/*
 * Full-width focusable popup for entering progress on one goal. The date field starts at today's
 * date, and Send passes the position, date, amount, comment and the popup itself to the listener,
 * which decides when to dismiss it.
 */
package com.melvatia.showmygoallite.custom.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvatia.showmygoallite.R;
import com.melvatia.showmygoallite.interfaces.OnSendProgressClickedListener;

import java.time.LocalDate;

public class AddProgressPopupWindow extends PopupWindow {

    public AddProgressPopupWindow(int goalId, Context context, OnSendProgressClickedListener listener, int position) {
        super(View.inflate(context, R.layout.popup_add_progress, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        TextView date = view.findViewById(R.id.progress_date);
        TextView amount = view.findViewById(R.id.progress_amount);
        TextView comment = view.findViewById(R.id.progress_comment);
        // LocalDate.toString gives yyyy-MM-dd, and that text is passed on as the entered date
        // unless the user edits it.
        date.setText(LocalDate.now().toString());
        view.findViewById(R.id.progress_send).setOnClickListener(v -> {
            // Send does nothing while the amount is empty; an amount such as "5" is passed on as
            // 5.0.
            if (amount.length() > 0) {
                listener.sendClicked(position, date.getText().toString(), Float.parseFloat(amount.getText().toString()),
                        comment.getText().toString(), this);
            }
        });
    }

    public void show(View rootView) {
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
