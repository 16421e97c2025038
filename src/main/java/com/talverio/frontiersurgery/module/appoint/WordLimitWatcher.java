/*
 * Enforces a 300-character limit on the activity's description field and keeps its "n/300" counter
 * text current. onTextChanged refreshes the counter on every edit. afterTextChanged cuts the
 * overflow just before the cursor and puts the cursor back.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.talverio.frontiersurgery.ToastUtil;

class WordLimitWatcher implements TextWatcher {
    final WriteAppointOrderActivity activity;

    WordLimitWatcher(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }
    private int selectionStart;
    private int selectionEnd;
    private CharSequence lastText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.wordCountText.setText(s.length() + "/300");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        selectionStart = activity.descriptionEdit.getSelectionStart();
        selectionEnd = activity.descriptionEdit.getSelectionEnd();

        if (editable.length() > 300) {
            ToastUtil.show(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);

            // Removes the excess characters ending at the cursor. Example: 305 characters with the
            // cursor at 120 deletes the range 115 to 120, which leaves 300.
            editable.delete(selectionStart - (editable.length() - 300), selectionEnd);
            int tempSelection = selectionStart;
            // setText fires this watcher again, but the text is now within the limit, so that pass
            // only updates the counter; the cursor goes back to the saved start.
            activity.descriptionEdit.setText(editable);
            activity.descriptionEdit.setSelection(tempSelection);
        }
    }
}
