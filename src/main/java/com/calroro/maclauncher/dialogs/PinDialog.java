/*
 * Guards the opening of a locked grid entry with a numeric PIN stored under the preference key
 * from. The OK handler is replaced after show(), so the dialog stays open until a matching PIN is
 * entered. It then closes and hands pos back to MainActivity.listClickListener, so activity must
 * be a MainActivity.
 */
package com.calroro.maclauncher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.PinnedAppInfo;
import com.calroro.maclauncher.util.PrefsUtil;
import com.newlook.apps.launcher.R;

/**
 * Asks for the PIN before a locked app opens; while none is saved, the first one entered becomes it.
 */
public class PinDialog {

    private final Activity activity;
    /**
     * Used only for its label in the title.
     */
    private final PinnedAppInfo appInfo;
    /**
     * Grid position passed on to listClickListener once the PIN matches.
     */
    private final int pos;
    private final String from; // preference key of the PIN, ex: app_pin_start_menu

    public PinDialog(Activity activity, PinnedAppInfo appInfo, int pos, String from) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.pos = pos;
        this.from = from;
    }

    public void showDialog() {
        final EditText pinField = new EditText(activity);
        // Digits only, masked as typed.
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.enter_pin, appInfo.label))
                .setView(pinField)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // set after show(), so that a wrong PIN leaves the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin = pinField.getText().toString();
                if (!pin.isEmpty() && PrefsUtil.getPin(activity, from) == null) {
                    // apply() updates the in-memory preferences at once, so the check below
                    // already sees the new PIN and the first entry always passes.
                    PrefsUtil.setPin(activity, from, pin);
                }
                // An empty entry never matches, even before any PIN is saved.
                if (!pin.isEmpty() && pin.equals(PrefsUtil.getPin(activity, from))) {
                    dialog.dismiss();
                    ((MainActivity) activity).listClickListener(pos);
                } else {
                    Toast.makeText(activity, R.string.wrong_pin, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
