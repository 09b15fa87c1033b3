/*
 * Builds a one-row dialog whose row, when tapped, closes the dialog and opens the system content
 * picker from the given activity. The picker gets a MIME type taken from the page's accept types
 * and is told whether it may return several files.
 */
package com.tencent.mtt.browser.file;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

/**
 * Lets a web page's file input pick files through the system picker; the result comes back to
 * FileChooserHelper.onActivityResult with request code 101.
 */
public class FileChooserDialog extends BaseDialog {

    /**
     * Uses the browser engine's context rather than an activity, so a short toast can be shown
     * from code that has no activity at hand.
     */
    public static void showToast(String text) {
        Toast.makeText(BrowserEngine.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public FileChooserDialog(final Activity activity, final boolean canSelectMultipleFiles, final String acceptTypes) {
        super(activity);
        // One dialog padding value is used on all four sides of the row.
        int padding = SkinStrings.getDimensionPixelSize(R.dimen.dialog_padding);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(SkinStrings.getColor(R.color.dialog_background));
        TextView files = new TextView(activity);
        files.setText(SkinStrings.getString(R.string.file_chooser_pick_files));
        files.setTextSize(16);
        files.setTextColor(SkinStrings.getColor(R.color.dialog_message_text));
        files.setPadding(padding, padding, padding, padding);
        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the picker starts, so only the picker is left on
                // screen.
                dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(TextUtils.isEmpty(acceptTypes) || acceptTypes.contains(",") || !acceptTypes.contains("/") ? "*/*" : acceptTypes.trim());
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, canSelectMultipleFiles);
                // The code 101 is how the activity's result handler tells this picker's reply
                // apart from other requests.
                activity.startActivityForResult(intent, 101);
            }
        });
        content.addView(files);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
