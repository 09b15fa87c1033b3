package com.tencent.mtt.browser.file;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.QBEditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;

/**
 * A file window page that is one list: the presenter fills the list it gets from getListView
 * and loads its data when the page is first shown.
 */
public class FilePageCard extends QBLinearLayout implements FilePageInterface {

    private final FilePageParam pageParam;
    private final QBEditableRecyclerView listView;
    private FileEventListener presenter = null;
    private boolean loaded = false;
    private boolean selectMode = false;

    /** editable: the list can enter edit mode (check boxes). */
    public FilePageCard(Context context, FilePageParam pageParam, boolean editable) {
        super(context);
        this.pageParam = pageParam;
        setOrientation(LinearLayout.VERTICAL);
        listView = new QBEditableRecyclerView(context, editable || pageParam.editable, false);
        addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public FilePageParam getPageParam() {
        return pageParam;
    }

    @Override
    public FileEventListener getPresenter() {
        return presenter;
    }

    @Override
    public void attachPresenter(FileEventListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public QBEditableRecyclerView getListView() {
        return listView;
    }

    /** The first call loads the presenter's data, then tells it the load is done (state 2) and that it is in front. */
    @Override
    public void loadData() {
        if (!loaded && presenter != null) {
            loaded = true;
            presenter.onLoad();
            presenter.refresh((byte) 2);
            presenter.onPageSwitched(true, pageParam.index);
        }
    }

    /** Pushed or back on top: a page never shown loads its data first, then it is refreshed and told it is in front. */
    @Override
    public void refreshData() {
        loadData();
        if (presenter != null) {
            presenter.refresh((byte) 0);
            presenter.onPageSwitched(true, pageParam.index);
        }
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
