/*
 * Drives the history page: it builds the list view and adapter, loads history on a background
 * thread, shows it on the main thread and keeps the page toolbar in step with edit mode and
 * selection. Every load bumps loadSeq so only the newest result is kept. It then posts MSG_SHOW
 * for the first display or MSG_LOAD afterwards to a main-looper handler. First display needs both
 * onShown and loaded data, whichever arrives second. Toolbar buttons and confirmation dialogs send
 * deletions and clears to the history manager, and the list reloads after success.
 */
package com.tencent.mtt.browser.history.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.history.HistoryItem;
import com.tencent.mtt.browser.history.HistoryManager;
import com.tencent.mtt.browser.sync.SearchWordRecord;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryController implements Handler.Callback, OnClickListener, PageCallback {
	HistoryListView listView;
	HistoryAdapter adapter;
	/**
	 * Latest loaded list, written under this object's lock by the load thread and given to the
	 * adapter on the main thread.
	 */
	ArrayList<HistoryItem> historyItems;
	boolean shown;
	/**
	 * shown is set by onShown; loaded turns true once MSG_SHOW has handed data to the adapter, and
	 * later loads then go through MSG_LOAD.
	 */
	boolean loaded;
	/**
	 * Incremented by each loadData call; a load whose number no longer matches throws its result
	 * away.
	 */
	int loadSeq;
	
	/**
	 * Last value applied by setSelectAll, so a repeated equal value skips the toolbar update.
	 */
	boolean selectAll;
	
	BaseDialog deleteDialog;
	BaseDialog clearDialog;
	
	private final int MSG_LOAD = 0;
	private final int MSG_SHOW = 1;
    private final int MSG_REFRESH = 2;
    
	Context context;
	PageStack window;
	 
	HistoryManager historyManager;
	Handler handler;
	
	DeleteClickListener deleteListener;
	
	/**
	 * Read from saved state: 1 makes isFromExternal true and 2 adds a click statistic in the
	 * adapter.
	 */
	int fromWhere = 0;
	
	/**
	 * Button handler for the delete confirmation; showDeleteDialog sets selectedItems before each
	 * show, since the dialog is reused.
	 */
	class DeleteClickListener implements OnClickListener {
		List<SearchWordRecord> selectedItems;
		BaseDialog dialog;
		
		public DeleteClickListener(BaseDialog dialog) {
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			final int btnId = v.getId();
			switch (btnId) {
			// Button 100 deletes the pending records, reloads, clears them so a later click cannot
			// repeat the deletion, then leaves edit mode; 101 only dismisses.
			case 100:
				if (null != dialog) {
					dialog.dismiss();
					if (null != selectedItems && selectedItems.size() > 0) {
						BrowserEngine browserEngine = BrowserEngine.getInstance();
						HistoryManager manager = browserEngine.getHistoryManager();
						if (manager.deleteRecords(selectedItems, "history")) {
							// Scroll-to-top is requested only when no history remains after the
							// deletion.
							if (manager.getHistoryCount() == 0)
								loadData(true, true, true);
							else
								loadData(true, true, false);
						}
						
						selectedItems = null;
						
						cancelEdit();
					}
				}

				break;
			case 101:
				if (null != dialog) {
					dialog.dismiss();
				}

				break;
			default:
				break;
			}
		}
	}
	
	public HistoryController(Context context, PageStack w) {
		// Bound to the main looper, so handleMessage runs on the UI thread although the load
		// thread sends the messages.
		handler = new Handler(Looper.getMainLooper(), this);
		this.context = context;
		window = w;
	    historyManager = BrowserEngine.getInstance().getHistoryManager();
	    
	    final Bundle bundle = w.getSavedState();
	    if(bundle != null) {
	    	fromWhere = bundle.getInt("his_key_from_where");
	    }
	    
	    // Toolbar and list are built before loadData, because the handler it triggers uses the
	    // adapter and the toolbar state.
	    initToolbar();
	    initList();

	    if (fromWhere == 1) {
	    	loadData(true, false, false);
	    } else {
	    	loadData(true, true, true);
	    }
    }
	
	void initToolbar() {
		if (!isFromExternal()) {
			// Non-external pages register both the normal and the edit toolbar state; external
			// ones get no edit state.
			window.replaceWith(createPageInfo(), createEditPageInfo());
		} else {
			window.replaceWith(createPageInfo(), null);
		}
	}
	
	PageState createPageInfo() {
		PageState pageInfo = new PageState();
		pageInfo.title = SkinStrings.getString(R.string.bm_his_title);
		pageInfo.rightFlag = false;
		
		if (!isFromExternal()) {
		    pageInfo.rightType = 105;
		    pageInfo.rightText = SkinStrings.getString(R.string.clear_his);
		    // Right button id 3 reaches onClick, which clears history here or deletes the
		    // selection in edit mode.
		    pageInfo.rightId = 3;
		    pageInfo.rightListener = this;
		}
	    
		return pageInfo;
	}
	
	PageState createEditPageInfo() {
		PageState pageInfo = new PageState();
		pageInfo.title = SkinStrings.getString(R.string.bm_his_title);
	    pageInfo.leftType = 107;
	    pageInfo.secondaryType = 105;
	    // Left id 101 is select-all and right id 1 is done, both handled in onClick.
	    pageInfo.leftId = 101;
	    pageInfo.leftText = SkinStrings.getString(R.string.selected_all);
	    pageInfo.leftListener = this;
	    pageInfo.rightFlag = true;

	    pageInfo.rightType = 105;
	    pageInfo.rightText = SkinStrings.getString(R.string.complete);
	    pageInfo.rightId = 1;
	    pageInfo.rightListener = this;
	    
	    return pageInfo;
	}
	
	void initList() {
		boolean fromExternal = isFromExternal();
		listView = new HistoryListView(context, fromExternal);
		adapter = new HistoryAdapter(listView, fromExternal, this);
		listView.setEditableAdapter(adapter);

		window.hideView(listView);
    }
    
    /**
     * Loads up to 1000 entries off the main thread. refreshList puts the new list into the
     * adapter, and refreshToolbar asks for a toolbar update. scrollToTop only chooses whether that
     * update is pushed to the window (arg2 2) or applied silently (arg2 1); for example, (true,
     * true, false) sends arg1 1 and arg2 1.
     */
    public void loadData(final boolean refreshList, final boolean refreshToolbar, final boolean scrollToTop) {
		final int seq;
		synchronized (this) {
			seq = ++loadSeq;
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ArrayList<HistoryItem> items = historyManager.loadHistory(1000, isFromExternal());
				synchronized (HistoryController.this) {
					// A newer loadData call started meanwhile, so this result is stale.
					if (seq != loadSeq) {
						return;
					}
					historyItems = items;
				}
				// Before the first display the flags are not passed on; MSG_SHOW always sets the
				// list and pushes the toolbar.
				if(!loaded) {
					// Removing queued copies first keeps only one pending message of each kind.
					handler.removeMessages(MSG_SHOW);
					handler.sendEmptyMessage(MSG_SHOW);
				} else {
					handler.removeMessages(MSG_LOAD);
					Message msg2 = handler.obtainMessage(MSG_LOAD);
					msg2.arg1 = (refreshList ? 1 : 0);
					msg2.arg2 = 0;
					if(refreshToolbar && !scrollToTop) {
						msg2.arg2 = 1;
					} else if(refreshToolbar && scrollToTop) {
						msg2.arg2 = 2;
					}
					msg2.sendToTarget();
				}
			}
		};
		new Thread(run).start();
    }
    
    /**
     * In edit mode the right button shows only when record rows exist, and the action is enabled
     * only with a selection. Outside edit mode it is enabled whenever records exist. sendMessage
     * decides whether the changed state is pushed to the window.
     */
    void refreshToolbar(boolean sendMessage) {
    	if (!isFromExternal()) {
    		PageState pageInfo = window.getCurrentState();
    		if (null != pageInfo) {
    			if (isEditAllowed()) {
    				if (adapter.getNormalCount() > 0) {
    					pageInfo.rightFlag = true;
    					if (adapter.getSelectedCount() > 0)
    						pageInfo.actionEnabled = true;
    					else
    						pageInfo.actionEnabled = false;
    				} else {
    					pageInfo.rightFlag = false;
    				}
    				
    			    if (sendMessage) {
    			     window.replaceWith(null, pageInfo); // 刷新标题
    			    }
    			} else {
    				if (adapter.getNormalCount() > 0) {
    					pageInfo.rightFlag = true;
    					pageInfo.actionEnabled = true;
    				} else {
    					pageInfo.rightFlag = false;
    				}
    				
    				if (sendMessage) {
    				    window.replaceLast(pageInfo);
    				}
    			}
    		}
    	}
    }
	
	/**
	 * The adapter passes true when nothing is checked, which disables the toolbar action; other
	 * values enable it.
	 */
	public void setSelectAll(boolean b) {
		if (b != selectAll) {
			PageState pageInfo = null;
			
			if (isEditAllowed()) {
				pageInfo = window.getCurrentState();
			} else {
				pageInfo = window.getCurrentRequest();
			}
			
    		if (null != pageInfo) {
    			if (b) {
    				pageInfo.actionEnabled = false;
    			} else {
    				pageInfo.actionEnabled = true;
    			}

   				window.replaceWith(null, pageInfo);
   				selectAll = b;
    		}
		}
	}
	
	public boolean isFromExternal() {
		return fromWhere == 1;
	}
	
	private boolean isEditAllowed() {
		// editMode 1 is the edit state, the same value HistoryListView checks on key-up.
		return (null != listView) && (listView.editEnabled) && (listView.editMode == 1);
	}
	
	public void cancelEdit() {
		if (null != listView)
			listView.exitEditMode();
	}

	public void onExitEditMode() {
		// Leaving edit mode puts the normal state first and the edit state second; onEnterEditMode
		// swaps them.
		window.replaceWith(createPageInfo(), createEditPageInfo());
		refreshToolbar(true);
	}

	public void onEnterEditMode() {
		window.replaceWith(createEditPageInfo(), createPageInfo());
	}
    
	@Override
    public void onClick(View v) {
		final int btnId = v.getId();
		
    	// Id 3 deletes the selected rows in edit mode and clears all history otherwise. Id 101 (the
    	// edit page's left button) checks every row but the group titles.
    	switch (btnId) {
    	  case 101:
    		// canSelectItem is false only for headers, so this checks every record and unchecks
    		// any header.
    		for (int i = 0; i < adapter.getDataCount(); i++) {
    			adapter.setItemSelected(i, adapter.canSelectItem(i));
    		}
    		adapter.notifyDataChanged();
    		refreshToolbar(true);
    		break;
    	  case 1:
    		if (isEditAllowed()) {
    			StatCollector.getInstance().collect(91);
    		  cancelEdit(); 
    		  
    		}
    		break;
    	  case 3:
    		if (isEditAllowed()) {
    			// 删除
        		StatCollector.getInstance().collect(93);
        		
        		List<SearchWordRecord> selected = adapter.getSelectedRecords();
        		if(selected != null && selected.size() > 0) {
        			showDeleteDialog(selected);
        		}
    		} else {
    			// 清除历史数据
        		StatCollector.getInstance().collect(92);
    			
        		showClearDialog();
    		}
    		
    		break;
    	}
    }
	
	private void showDeleteDialog(List<SearchWordRecord> items) {
		// Both dialogs are built once and reused; only the pending records change per show.
		if (!(deleteDialog instanceof ButtonDialog)) {
			deleteDialog = new DialogBuilder().setTitle(null)
					.setMessage(SkinStrings.getString(R.string.seleted_item_delete))
					.setPositiveButton(R.string.delete, 2)
					.setNegativeButton(R.string.cmm_confirm).create();

			deleteListener = new DeleteClickListener(deleteDialog);
			
			((ButtonDialog) deleteDialog)
					.setButtonListener(deleteListener);
		}

		if (null != deleteListener) {
			deleteListener.selectedItems = items;
		}

		deleteDialog.show();
	}
	
	private void showClearDialog() {
		if (!(clearDialog instanceof ButtonDialog)) {
			clearDialog = new DialogBuilder().setTitle(null)
					.setMessageId(R.string.bm_his_clear_info)
					.setPositiveButton(R.string.clear, 2)
					.setNegativeButton(R.string.cmm_confirm).create();

			((ButtonDialog) clearDialog)
					.setButtonListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final int btnId = v.getId();
							switch (btnId) {
							case 100:
								if (null != clearDialog) {
									clearDialog.dismiss();
									// Reloads only when the manager reports the history cleared.
									if (historyManager.clearHistory()) {
										loadData(true, true, true);	
									}
								}

								break;
							case 101:
								clearDialog.dismiss();

								break;
							default:
								break;
							}
						}
					});
		}

		clearDialog.show();
	}

	/**
	 * The constructor already loads, so the first onStart skips loading and only later visits
	 * reload.
	 */
	boolean firstVisit = true;
	@Override
	public void onStop(boolean arg0) {
		
	}

	@Override
	public void onStart(boolean arg0) {
	    ResourceLoader.getInstance().startLoad();
	    if (!firstVisit) {
	    	if (fromWhere == 1) {
	    		loadData(true, false, false);
	    	} else {
	    		loadData(true, true, true);
	    	}
	    }
	    else {
	    	firstVisit = false;
	    }
	}

	@Override
	public void onDestroy() {
	    
	}

	@Override
	public boolean shouldInterceptBack() {
		return false;
	}

	@Override
	public boolean onBackPressed(int menuid) {
		boolean isEditing = false;
		
		// Back is consumed only when it leaves edit mode.
		if (isEditAllowed()) {
			isEditing = true; 
			
			cancelEdit();
		}
		
		return isEditing;
	}

	@Override
	public void onMenuClick(int menuid) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
	}

	@Override
	public void onShown() {
		shown = true;
		// Data arrived before the page was shown, when MSG_SHOW ignored it, so it is posted again
		// now.
		if(loaded == false && historyItems != null) {
			handler.removeMessages(MSG_SHOW);
			handler.sendEmptyMessage(MSG_SHOW);
		}
		
	}

	@Override
	public void onReceiveArguments(Bundle data) {
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret;
		switch (msg.what) {
		case MSG_LOAD:
			// The adapter list is replaced only when arg1 is 1; the toolbar is handled
			// independently through arg2.
			if(adapter != null && msg.arg1 == 1 && historyItems != null) {
				adapter.setItems(historyItems);
				adapter.notifyDataChanged();
			}
			
		    if(msg.arg2 == 1) {
		    	refreshToolbar(false);
		    } else if(msg.arg2 == 2) {
		    	refreshToolbar(true);
		    }
			ret = true;
			break;
		case MSG_SHOW:
			// Runs once: loaded blocks later MSG_SHOW messages, and data must exist and the page
			// must be shown.
			if(shown && !loaded && historyItems != null) {
				loaded = true;
				
				if(adapter != null) {
				    adapter.setItems(historyItems);
				}
				
				if(listView != null) {
					Drawable watermarkIcon = SkinStrings.getDrawable(R.drawable.history_watermark);
				    listView.setEmptyWatermark(watermarkIcon, SkinStrings.getString(R.string.bm_his_none));
				
				    // An empty list only redraws, showing the watermark set above instead of rows.
				    if(historyItems.size() == 0 ){
				    	listView.invalidate();
				    } else {
				    	adapter.notifyDataChanged();
				    	listView.onDataLoaded();
				    }
				}
				
			    refreshToolbar(true);
			    
			}
			ret = true;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

}
