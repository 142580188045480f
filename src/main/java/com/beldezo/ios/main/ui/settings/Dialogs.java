/*
 * Builds two settings dialogs with MaterialDialog and writes the result straight to the
 * SettingsManager singleton. One is a single-choice list between 24-hour and 12-hour time; the
 * other is a text field for the unlock text, with one button to save it and one to clear it.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.moon.ios10.lockscreen.R;

public class Dialogs {

    public static void showTimeFormatDialog(Context context, boolean is24Hour) {

        // Index 0 of time_format_array is taken as the 24-hour item and index 1 as the 12-hour
        // one, the same mapping onSelection uses to turn the choice back into a flag.
        int selectedIndex = is24Hour ? 0 : 1;

        new MaterialDialog.Builder(context)
                .title(R.string.time_format)
                .autoDismiss(true)
                .items(R.array.time_format_array)
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                        if (which == 0)
                            SettingsManager.getInstance().set24HourFormat(true);
                        else
                            SettingsManager.getInstance().set24HourFormat(false);

                        // Returning true accepts the chosen item, so the selection stands.
                        return true;
                    }
                })
                .show();
    }

    public static void showChangeUnlockTextDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.change_unlock_text)
                .autoDismiss(true)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(R.string.change_unlock_text_hint, R.string.empty, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        // nothing
                    }
                })
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Empty input leaves the stored text unchanged; in this dialog only the
                        // clear button resets it.
                        if (!TextUtils.isEmpty(dialog.getInputEditText().getText().toString())) {
                            SettingsManager.getInstance().setCustomText(dialog.getInputEditText().getText().toString());
                        }
                    }
                })
                .negativeText(R.string.clear)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Resets the custom text whatever has been typed in the field.
                        SettingsManager.getInstance().resetCustomText();
                    }
                })
                .show();
    }
}
