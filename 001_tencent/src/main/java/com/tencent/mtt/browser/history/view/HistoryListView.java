/*
 * Recycler view for history rows that turns on selection, swipe-delete and dividers and handles
 * the back key itself. Back key-down is always consumed. On key-up, back leaves edit mode unless
 * the view was built for an external caller, in which case the base class handles it.
 */
package com.tencent.mtt.browser.history.view;

import android.content.Context;
import android.view.KeyEvent;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.recyclerview.RecyclerView;

public class HistoryListView extends EditableRecyclerView {
    public static final String TAG = HistoryListView.class.getSimpleName();
    
    boolean inSelectMode;

	public HistoryListView(Context context, boolean fromExternal) {
		super(context, !fromExternal, false);
	    
		// Only the external page keeps back key-up going to the base class instead of leaving edit
		// mode.
		inSelectMode = fromExternal;
		
	    setSelectionEnabled(true);
	    setEditEnabled(editEnabled);
	    setScrollbarEnabled(false);
	    setSwipeDeleteEnabled(true);
	    setDividerEnabled(true);

	    setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	       return true;
	    } else {
		    return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // editMode 1 is the edit state, the same value HistoryController.isEditAllowed checks.
	    if(!inSelectMode && (keyCode == KeyEvent.KEYCODE_BACK) && (editMode == 1)) {
	      exitEditMode();
	      return true;
	    } else {
		  return super.onKeyUp(keyCode, event);
	    }
	}
	
}
