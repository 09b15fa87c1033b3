/*
 * Shows the details of the file passed in the page stack's saved state under "fileInfo": its
 * folder, size and last change time. It also offers an editable name field. The constructor pushes
 * a titled bar state before showing the layout. A rename button, or a disabled field when
 * "showRename" is false, follows the details. onClick checks the typed name and renames the file
 * on disk. It then hands both paths back as the host's result and closes the host.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.browser.file.store.FileStoreManager;
import com.tencent.mtt.x86.R;

import java.io.File;

/**
 * The file details page (window 123): the "fileInfo" file's folder, size and date, and, unless
 * "showRename" is false, its name to rename. A rename closes the window with "oldFilePath" and
 * "newFilePath" for the list that opened it.
 */
public class FileDetailController implements PageCallback, View.OnClickListener {
    private final PageStack stack;
    private FSFileInfo info;
    private EditText nameView;

    public FileDetailController(Context context, PageStack stack) {
        this.stack = stack;
        Bundle args = stack.getSavedState();
        if (args != null) {
            // A Bundle needs the class loader of a custom Parcelable before it can rebuild it, so
            // FSFileInfo is set here before getParcelable.
            args.setClassLoader(FSFileInfo.class.getClassLoader());
            info = args.getParcelable("fileInfo");
        }
        PageItem.PageState state = new PageItem.PageState();
        state.title = SkinStrings.getString(R.string.file_detail_title);
        stack.pushState(state);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // With no saved state or no "fileInfo", the layout stays empty and no button exists, so
        // onClick can only run when info is set.
        if (info != null) {
            File file = new File(info.filePath);
            TextView detail = new TextView(context);
            // Three lines: the parent folder path, the size at one decimal place, and the time as
            // in "2020-01-31 14:05".
            detail.setText(file.getParent() + "\n" + StringUtils.getSizeStringByPrecision(file.length(), 1) + "\n"
                    + DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
            layout.addView(detail);
            nameView = new EditText(context);
            nameView.setText(file.getName());
            layout.addView(nameView);
            // args is non-null here because info can only be set from args; a missing "showRename"
            // counts as true.
            if (args.getBoolean("showRename", true)) {
                Button button = new Button(context);
                button.setText(SkinStrings.getString(R.string.file_detail_rename));
                button.setOnClickListener(this);
                layout.addView(button);
            } else {
                nameView.setEnabled(false);
            }
        }
        stack.showView(layout);
    }

    @Override
    public void onClick(View v) {
        File file = new File(info.filePath);
        String name = nameView.getText().toString().trim();
        File renamed = new File(file.getParent(), name);
        // The checks short-circuit, so renameTo runs only for a non-empty name without a separator
        // whose target is free. "a/b" fails, and so does keeping the same name, since renamed then
        // is the file itself and exists.
        if (TextUtils.isEmpty(name) || name.contains(File.separator) || renamed.exists() || !file.renameTo(renamed)) {
            Toast2.show(SkinStrings.getString(R.string.file_detail_rename_failed), 0);
            return;
        }
        Intent result = new Intent();
        result.putExtra("oldFilePath", file.getPath());
        result.putExtra("newFilePath", renamed.getPath());
        // the index learns the new name with a scan, and the lists follow it
        FileStoreManager.getInstance().resume();
        // -1 is the platform's RESULT_OK value.
        stack.setHostResult(-1, result);
        stack.finishHost();
    }
}
