/*
 * Opens a multi-choice dialog over the current activity that lists the given files, all checked at
 * first. The same checked array seeds the dialog and is updated by its click listener, so
 * whichever button closes the dialog, sendResult reads the latest choices and dispatches them
 * through FunctionWindowManager. Closing the dialog any other way sends no result.
 */
package com.tencent.mtt.browser.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the files picked so far, each with a check box. The answer goes to the file window as
 * result 115: "UN_SELECT_PIC" the unchecked positions, "ACTION" 1 to hand the selection back
 * (OK) or 0 to go on picking (Cancel).
 */
public class SelectedFilesPreview {

    public static void show(List<FSFileInfo> files, int startIndex) {
        final Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        // No activity, a null list or an empty list shows nothing and sends no result.
        if (activity == null || files == null || files.isEmpty()) {
            return;
        }
        String[] names = new String[files.size()];
        final boolean[] checked = new boolean[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).fileName;
            checked[i] = true;
        }
        // After the dialog is shown, its list is scrolled so the row at startIndex is in view.
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(SkinStrings.getString(R.string.navi_card_limit_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(activity, checked, 1);
                    }
                })
                .setNegativeButton(SkinStrings.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(activity, checked, 0);
                    }
                })
                .show()
                .getListView().setSelection(startIndex);
    }

    /**
     * Collects the unchecked indexes in ascending order into an int array. With four files and the
     * second and fourth unchecked, UN_SELECT_PIC is [1, 3]. The result code is RESULT_OK for both
     * buttons; only ACTION tells OK from Cancel.
     */
    static void sendResult(Activity activity, boolean[] checked, int action) {
        ArrayList<Integer> unchecked = new ArrayList<Integer>();
        for (int i = 0; i < checked.length; i++) {
            if (!checked[i]) {
                unchecked.add(i);
            }
        }
        int[] positions = new int[unchecked.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = unchecked.get(i);
        }
        Intent intent = new Intent();
        intent.putExtra("UN_SELECT_PIC", positions);
        intent.putExtra("ACTION", action);
        FunctionWindowManager.getInstance().dispatchActivityResult(activity, 115, Activity.RESULT_OK, intent);
    }
}
