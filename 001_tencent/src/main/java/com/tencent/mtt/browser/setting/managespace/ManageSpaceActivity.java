/*
 * Shows a checklist of browsing-data categories and clears the checked ones when the user
 * confirms. The categories are input history, browsing history, often-visited sites, saved
 * passwords, cache and cookies, plus location permissions when X5 is enabled. onCreate fills
 * parallel label, description and checkbox-state arrays indexed by list position, seeding the
 * states from SettingPreferences. refresh wraps the arrays for ItemAdapter, and each tap goes
 * through setC and saveCheckedItems, which write every state back to the boolean fields and
 * preferences. The clear button starts a worker thread that clears each checked category, shows a
 * toast and then posts a delayed close message.
 */
package com.tencent.mtt.browser.setting.managespace;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.utils.DBHelper;
import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.R;
import com.tencent.mtt.base.database.DatabaseManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.boot.browser.BrowserLauncher;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.file.recent.RecentFileManager;
import com.tencent.mtt.browser.setting.core.SettingPreferences;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.external.collect.inhost.CollectModule;
import com.tencent.mtt.external.novel.inhost.INovelInterface;
import com.tencent.mtt.external.novel.inhost.NovelManager;
import com.tencent.mtt.external.read.inhost.IQBReadInterface;
import com.tencent.mtt.external.read.inhost.ReadServiceManager;
import com.tencent.mtt.video.browser.export.engine.IQbVideoManager;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.ProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Positions in the three arrays are fixed: 0 input history, 1 browsing history, 2 often visited, 3
 * passwords, 4 cache, 5 cookies, and 6 location only under X5. This differs from the field order
 * below, so any new item must be added at the same index everywhere.
 */
public class ManageSpaceActivity extends QbActivityBase {
	public static final String COLUMN_SUMMARY_OFFLINE_DOWNLOAD_STATUS = "iISOfflineDownload";
	public static final String TABLE_READ_SUMMARY_NAME = "read_summary";
	public static final String TABLE_READ_CHANNEL_NAME = "read_channel";
	static final String COLUMN_CHANNEL_IS_OFFLINE = "CIsOffline";

	public static final String TAG = "ManageSpaceActivity";
	static final String TABLE_INPUT_HISTORY = "inputhistory";
	static final String TABLE_HISTORY = "history";

	public static final String TABLE_RECENT = "recent";
	static final String TABLE_STARTPAGE_SEARCH_HISTORY = "startpage_search";

	Button mCancelButton;
	Button mClearButton;
	SettingPreferences mUserSettingManager;
	ListView mListView;
	ItemAdapter mItemListAdapter;

	String[] mItemName;
	String[] mItemdescription;
	List<Map<String, Object>> mItemList;
	boolean[] mCheckBoxState;

	boolean mClearInputHistoryChecked;
	boolean mClearBrowsingHistoryChecked;
	boolean mClearPasswordChecked;
	boolean mClearBufferChecked;
	public boolean mClearVideoCacheChecked;
	boolean mClearCookieChecked;
    boolean mClearGeolocationPermissionChecked;
	boolean mClearLbsInfoChecked;
	boolean mClearOffenVisitedChecked;
	public boolean mClearOfflineReadDataChecked;

	public boolean mIsCheckedSomething = false;
	/**
	 * Created when the activity is constructed, so it handles messages on the main thread even
	 * though the worker thread posts to it. If the browser is running, only this screen closes;
	 * otherwise the whole process exits through ProcessHelper.
	 */
	Handler mCloseManageSpaceActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (BrowserLauncher.getInstance().isRunning())
				finish();
			else {
				ProcessHelper.exitApp();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.page_managespace);
		// The arrays are sized here, so isX5 must be read before any of them is filled: 6 entries
		// normally, 7 when X5 is enabled.
		int itemCount = 6;
		isX5=ResourceLoader.getInstance().isX5Enabled();
		if(isX5)
			itemCount=7;
		// 初始化数据
		mItemName = new String[itemCount];
		mItemName[0] = getResources().getString(R.string.tt_settings_label_input_history);
		mItemName[1] = getResources().getString(R.string.tt_settings_label_recent_history);
		mItemName[2] = getResources().getString(R.string.tt_settings_label_offen_visited);
		mItemName[3] = getResources().getString(R.string.tt_settings_label_saved_password);
		mItemName[4]=getResources().getString(R.string.tt_settings_label_flow_buffer);
		mItemName[5]=getResources().getString(R.string.tt_settings_label_cookie);
		if(isX5)
			mItemName[6]=getResources().getString(R.string.tt_settings_label_location_service);

		mItemdescription = new String[itemCount];
		mItemdescription[0] = getResources().getString(R.string.tt_settings_tip_input_history);
		mItemdescription[1] = getResources().getString(R.string.tt_settings_tip_recent_history);
		mItemdescription[2] = getResources().getString(R.string.tt_settings_tip_offen_visited);
		mItemdescription[3] = getResources().getString(R.string.tt_settings_tip_saved_password);
		mItemdescription[4]=getResources().getString(R.string.tt_settings_tip_flow_buffer);
		mItemdescription[5]=getResources().getString(R.string.tt_settings_tip_cookie);
		if(isX5)
			mItemdescription[6]=getResources().getString(R.string.tt_settings_tip_location_service);
		mCheckBoxState = new boolean[itemCount];

		mUserSettingManager = BrowserEngine.getInstance().getSettingPreferences();
		mClearInputHistoryChecked = mUserSettingManager.isClearHistoryChecked();
		mClearBrowsingHistoryChecked = mUserSettingManager.isBrowsingHistoryChecked();
		mClearPasswordChecked = mUserSettingManager.isPasswordChecked();
		mClearBufferChecked=mUserSettingManager.isBufferChecked();
		mClearCookieChecked=mUserSettingManager.isCookieChecked();
		if(isX5)
			mClearGeolocationPermissionChecked=mUserSettingManager.isGeolocationPermissionChecked();
		mClearLbsInfoChecked = mUserSettingManager.isLbsInfoChecked();
		mClearOffenVisitedChecked = mUserSettingManager.isOffenVisitedChecked();
		mClearOfflineReadDataChecked = mUserSettingManager.isOfflineReadDataClearChecked();
		mClearVideoCacheChecked = mUserSettingManager.isVideoCacheChecked();


		// The UI reads only mCheckBoxState; the boolean fields are what the clear thread reads, so
		// both start from the same saved preferences.
		mCheckBoxState[0] = mClearInputHistoryChecked;
		mCheckBoxState[1] = mClearBrowsingHistoryChecked;
		mCheckBoxState[2] = mClearOffenVisitedChecked;
		mCheckBoxState[3] =mClearPasswordChecked;
		mCheckBoxState[4]=mClearBufferChecked;
		mCheckBoxState[5]=mClearCookieChecked;
		if(isX5)
			mCheckBoxState[6]=mClearGeolocationPermissionChecked;

		refresh();

		mClearButton = (Button) findViewById(R.id.clear_right);
		mClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing runs off the UI thread because it touches databases and files.
				// Looper.prepare lets Toast be built on this worker, and Looper.loop runs its
				// queue so the toast can appear.
				new Thread() {
					public void run() {
						Looper.prepare();
						// Read once, so every category uses the same choice: clear through the
						// live engine's managers, or directly through tables and files when the
						// browser is not running.
						boolean bRunning = BrowserLauncher.getInstance().isRunning();

						// 清除输入框历史
						if (mClearInputHistoryChecked) {
							// Each category has its own try block, so one failing category does
							// not stop the rest. mIsCheckedSomething is set only when a category's
							// steps all finish.
							try {

								if (bRunning) { // 引擎启动
									if(CollectModule.getInstance() != null) {
										CollectModule.getInstance().setSearchHistory(null);
									}
									BrowserEngine.getInstance().getHistoryManager().clearInputHistory();
									ResourceLoader.getInstance().clearInputData();
									
								} else {
									BrowserEngine.getInstance().getHistoryManager().clearInputHistory();
									// With no running engine, both the input-history table and the
									// start-page search table are emptied directly.
									DatabaseManager.getInstance()
											.clearTable(TABLE_INPUT_HISTORY);
									// 清除首页搜索框记忆
									DatabaseManager.getInstance()
											.clearTable(TABLE_STARTPAGE_SEARCH_HISTORY);
								}
								// Runs after either branch, so with the engine running
								// clearInputData is called twice.
								ResourceLoader.getInstance().clearInputData();
								mIsCheckedSomething = true;
                                BrowserEngine.getInstance().getDataObserver().notifyDataCleared();
							} catch (Exception e) {
							}
						}

						// 清除浏览记录
						if (mClearBrowsingHistoryChecked) {
							try {
								if (bRunning) { // 引擎启动
									BrowserEngine.getInstance().getHistoryManager().clearHistory();
								} else {
									DatabaseManager.getInstance().clearTable(TABLE_HISTORY);
								}
								// Recent-file records are cleared in both branches, after the
								// history itself.
								RecentFileManager.getInstance().clearRecentRecords(); // 清空最近文件记录
								mIsCheckedSomething = true;
							} catch (Exception e) {
							}
						}

						// 清除已保存密码
						if (mClearPasswordChecked) {
							try {
								if (bRunning) { // 引擎启动
									ResourceLoader.getInstance().clearPasswords();
								} else {
									// Builds the path filesDir/data/accounts and then deletes that
									// directory. The X5 password and HTTP-auth tables are emptied
									// after it.
									File dir=FileUtils.createDir(ManageSpaceActivity.this.getFilesDir(),"data");
									dir=FileUtils.createDir(dir, "accounts");
									FileUtils.deleteQuietly(dir);
									clearTableInX5DB(X5_TABLE_PASSWORD);
									clearTableInX5DB(X5_TABLE_HTTPAUTH);
								}
								mIsCheckedSomething = true;
							} catch (Exception e) {
							}
						}

						// 清除缓存数据
						if (mClearBufferChecked) {
							try {
								// 同时清理离线下载的文章
								if (bRunning) { // 引擎启动
									// The running branch also notifies the data observer. Both
									// branches clear the engine cache manager and the reader's
									// offline data, the latter only when a read interface is
									// returned.
									ResourceLoader.getInstance().clearCache();
                                    IQBReadInterface readInterface = ReadServiceManager.getInstance().getReadInterface(true);
									if(readInterface != null) {
										readInterface.clearAllOfflineData();
									}
									BrowserEngine.getInstance().getCacheManager().clearCache();
									BrowserEngine.getInstance().getDataObserver().notifyDataCleared();
								} else {
									BrowserEngine.getInstance().getCacheManager().clearCache();
                                    IQBReadInterface readInterface = ReadServiceManager.getInstance().getReadInterface(true);
									if(readInterface != null) {
										readInterface.clearAllOfflineData();
									}
								}
								// Steps after the branch run in both cases: video cache files (if
								// a video manager exists), the ResourceLoader cache, the
								// offline-cache-cleared flag and the novel cache (if a novel
								// interface exists).
								IQbVideoManager vrm=VideoManager.getInstance().getQbVideoManager();
								if(vrm!=null) {
			            			vrm.getWonderCacheMgr().userDeleteCacheFile();
			            		}
								ResourceLoader.getInstance().clearCache();
								BrowserEngine.getInstance().getPublicSettings().setOfflineCacheCleared(true);
                                INovelInterface iniovel = NovelManager.getInstance().getNovelInterface();
                                if(iniovel != null){
                                    iniovel.clearL2(null);
                                }

								mIsCheckedSomething = true;
							} catch (Exception e) {
							}
						}
						// 清除cookie
						if (mClearCookieChecked) {
							try {
								if (bRunning) { // 引擎启动
									ResourceLoader.getInstance().clearCookies();
								} else {
									// Without the engine, the X5 cookies table is emptied before
									// ResourceLoader clears cookies too.
									clearTableInX5DB(X5_TABLE_COOKIE);
									ResourceLoader.getInstance().clearCookies();
								}
								mIsCheckedSomething = true;
							} catch (Exception e) {
							}
						}
						// 清除地理位置信息
                        if (isX5 && mClearGeolocationPermissionChecked) {
                            // Runs regardless of bRunning, but only under X5, because only then
                            // does position 6 exist in the list. A statistics event is recorded
                            // after the clear succeeds.
                            try {
                                ResourceLoader.getInstance().clearGeolocationPermissions();
                                mIsCheckedSomething = true;
                                StatManager.getInstance().userBehaviorStatistics("AWNL105");
                            } catch (Exception e) {
                            }
                        }
						// 清除常去网址
						if (mClearOffenVisitedChecked) {
							try {
								if (bRunning) { // 引擎启动
									// The running branch goes through the history manager;
									// otherwise the recent table is emptied directly.
									BrowserEngine.getInstance().getHistoryManager().clearOftenVisited(false);
								} else {
									DatabaseManager.getInstance().clearTable(TABLE_RECENT);
								}
								mIsCheckedSomething = true;
							} catch (Exception e) {
							}
						}

						// The toast appears only if at least one category finished without an
						// exception.
						if(mIsCheckedSomething){
                            try {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.clear_done), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                        // The close message is posted after 2000 ms whether or not anything was
                        // cleared, giving the toast time to show.
                        mCloseManageSpaceActivityHandler.sendEmptyMessageDelayed(0, 2000);
                        Looper.loop();
					}
				}.start();
			}
		});
		// Cancel only closes this screen; choices already toggled stay saved, because setC
		// persists them on every tap.
		mCancelButton=(Button) findViewById(R.id.clear_left);
				mCancelButton.setOnClickListener(new View.OnClickListener() {
										
					@Override
					public void onClick(View v) {
						ManageSpaceActivity.this.finish();
					}
				});
	}

    /**清除x5的db中表的内容
     * @param tablename
     * */
	void clearTableInX5DB(String tablename){

		// A null name returns at once, and the database is never opened.
		if(tablename==null)
			return;
		SQLiteDatabase sqlitedatabase = null;
		// The file is resolved through the engine's context, so the X5 WebView database is
		// targeted rather than this activity's own.
		File file = BrowserEngine.getInstance().getContext().getDatabasePath(WEBVIEW_DATABASE_FILE);
		try {
		sqlitedatabase = DBHelper.openDatabase(file.getAbsolutePath());
		// A null where clause deletes every row but keeps the table.
		sqlitedatabase.delete(tablename, null, null);
		
		} catch (Exception exception) {
		// Failures are swallowed, and the finally block still runs.
		return;
		} finally {
		try {
		// If openDatabase threw, sqlitedatabase is still null; the resulting exception from close
		// is caught here.
		sqlitedatabase.close();
		} catch (Exception e1) {
		}
		}
	}

	@Override
	public void onResume() {
		// Rebuilding the adapter on resume redraws every row from mCheckBoxState.
		super.onResume();
		refresh();
	}

	/**
	 * Copies each array slot into its matching field and preference, using the fixed position
	 * mapping.
	 */
	void saveCheckedItems() {
		mClearInputHistoryChecked = mCheckBoxState[0];
		mUserSettingManager.setClearHistoryChecked(mClearInputHistoryChecked);

		mClearBrowsingHistoryChecked = mCheckBoxState[1];
		mUserSettingManager.setBrowsingHistoryChecked(mClearBrowsingHistoryChecked);

		mClearOffenVisitedChecked = mCheckBoxState[2];
		mUserSettingManager.setOffenVisitedChecked(mClearOffenVisitedChecked);

		mClearPasswordChecked = mCheckBoxState[3];
		mUserSettingManager.setPasswordChecked(mClearPasswordChecked);

		mClearBufferChecked = mCheckBoxState[4];
		mUserSettingManager.setBufferChecked(mClearBufferChecked);

		mClearCookieChecked = mCheckBoxState[5];
		mUserSettingManager.setCookieChecked(mClearCookieChecked);

        // Index 6 exists only under X5; reading it otherwise would go past the 6-entry array.
        if (isX5) {
            mClearGeolocationPermissionChecked = mCheckBoxState[6];
            mUserSettingManager.setGeolocationPermissionChecked(mClearGeolocationPermissionChecked);
        }
	}

	/**
	 * Rebuilds mItemList from the label and description arrays and installs a new adapter on the
	 * layout's list.
	 */
	void refresh() {
		mListView = new ListView(this);
		mListView = (ListView) this.findViewById(R.id.clear_menu);
		if (mItemList == null) {
			mItemList = new ArrayList<Map<String, Object>>();
		} else
			mItemList.clear();

		for (int i = 0; i < mItemName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// These keys must match the ones getView reads, or rows show no text.
			map.put("ITEMNAME", mItemName[i]);
			map.put("ITEMNDESCRIPTION", mItemdescription[i]);
			mItemList.add(map);
		}
		mItemListAdapter = new ItemAdapter();
		mListView.setAdapter(mItemListAdapter);
	}

	/**
	 * Serves rows straight from mItemList. getItem and getItemId are not used for lookup, since
	 * clicks are handled by position inside getView.
	 */
	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Recycled row views keep their ViewHolder in the tag, so the inflate and findViewById
			// calls run only for new views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ManageSpaceActivity.this).inflate(R.layout.clear_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.description = (TextView) convertView.findViewById(R.id.item_description);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CheckBox checkBox = holder.checkBox;
			holder.name.setText((String) mItemList.get(position).get("ITEMNAME"));
			holder.description.setText((String) mItemList.get(position).get("ITEMNDESCRIPTION"));
			// The listeners are set again on every call because a recycled view may now stand for
			// a different position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setC flips and saves the state, then the checkbox is set to match. Example:
					// the state is false and the row is tapped, so setC makes it true and the box
					// is checked.
					setC(position);
					if(mCheckBoxState[position]){
						checkBox.setChecked(true);
					}else {
						checkBox.setChecked(false);
					}
				}
			});
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A CheckBox toggles itself when clicked before this listener runs; setChecked
					// then forces it back in line with mCheckBoxState[position].
					setC(position);
					if(mCheckBoxState[position]){
						checkBox.setChecked(true);
					}else {
						checkBox.setChecked(false);
					}
				}
			});
			// A recycled view carries the previous row's check mark, so it is always reset from
			// the state array.
			if (mCheckBoxState[position])
				holder.checkBox.setChecked(true);
			else
				holder.checkBox.setChecked(false);
			return convertView;
		}

	}

	/**
	 * Caches a row's three child views so getView can skip lookups on reuse.
	 */
	public class ViewHolder {
		public TextView name;
		public TextView description;
		public CheckBox checkBox;
	}

	/**
	 * These name the X5 database file and the tables that clearTableInX5DB empties when the
	 * browser is not running.
	 */
	static final String WEBVIEW_DATABASE_FILE = "webview_x5.db";
	static final String X5_TABLE_PASSWORD = "password";
	static final String X5_TABLE_HTTPAUTH = "httpauth";
	
	static final String X5_TABLE_COOKIE = "cookies";
    /**
     * Set in onCreate; it decides the array length and whether position 6 is read, saved and
     * cleared.
     */
    boolean isX5=false;
	/**
	 * Flips the state at a position, then saves all positions, so the fields and preferences
	 * always match what the list shows.
	 */
	public void setC(int position) {
		if (mCheckBoxState[position])
			mCheckBoxState[position] = false;
		else
			mCheckBoxState[position] = true;
		saveCheckedItems();
	}
}
