package com.tencent.mtt.external.reader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.external.reader.engine.ReaderEngine;

import java.io.File;

/**
 * The document reader window (110): shows the document the window was opened with
 * (key_reader_path, key_reader_extension) in the reader engine's view, titled with the file's
 * name; opened again with another document, it shows that one.
 */
public class ReaderController implements PageCallback {
    private final PageStack stack;
    private final View readerView;

    public ReaderController(Context context, PageStack stack) {
        this.stack = stack;
        stack.pushState(new PageItem.PageState());
        readerView = ReaderEngine.createReaderView(context);
        stack.showView(readerView);
        open(stack.getSavedState());
    }

    private void open(Bundle args) {
        if (args == null) {
            return;
        }
        String path = args.getString("key_reader_path");
        String ext = args.getString("key_reader_extension");
        if (TextUtils.isEmpty(ext)) {
            ext = FileUtils.getFileExt(path);
        }
        PageItem.PageState state = new PageItem.PageState();
        state.title = path == null ? args.getString("key_reader_url") : new File(path).getName();
        stack.replaceLast(state);
        ReaderEngine.openDocument(readerView, path, ext);
    }

    public void onReceiveArguments(Bundle data) {
        open(data);
    }
}
