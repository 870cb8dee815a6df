/*
 * Callback for dialog clicks, given the dialog and the which value from DialogInterface.
 */
package com.app.ui;

import android.content.DialogInterface;

public interface DialogClickListener {
    public void onClick(DialogInterface dialog, int which);
}
