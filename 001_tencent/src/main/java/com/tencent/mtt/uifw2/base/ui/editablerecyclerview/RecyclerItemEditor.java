package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

/**
 * The list that edits a row: a row view is made with the editor of its list.
 */
public interface RecyclerItemEditor
{
}
