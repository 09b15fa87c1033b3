/*
 * Manages the image-loading choice and tells weakly held listeners when it or the network changes.
 * The constructor registers the singleton for broadcasts, and each connectivity broadcast calls
 * notifyListeners without a toast. applyDataChoice either turns image loading on directly or, when
 * a current activity exists, shows a list dialog whose first two items set the image and Wi-Fi
 * image flags; these paths then post message 21 to the engine handler, with arg1 encoding whether
 * to show a notice. shouldUseMobileData reads the same two flags together with the Wi-Fi state.
 */
package com.tencent.mtt.browser.setting.core;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.widget.Toast;

import com.tencent.common.http.Apn;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.ListDialog;
import com.tencent.mtt.base.ui.dialog.ListDialogListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.BroadcastListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 可管理监听者的移动流量管理类
 */
public class MobileDataManager implements BroadcastListener
{
	private static MobileDataManager instance = null;
	
	public static interface DataChangeListener
	{
		public void onDataChanged();
	}
	
	private ArrayList<WeakReference<DataChangeListener>> listeners = new ArrayList<WeakReference<DataChangeListener>>();
	
	private MobileDataManager()
	{
		// Registration happens once, on the first getInstance call, so connectivity updates only
		// start after something has asked for the instance.
		BrowserEngine.getInstance().getBroadcastManager().addBroadcastListener(this);
	}
	
	public static MobileDataManager getInstance()
	{
		if(instance == null)
		{
			instance = new MobileDataManager();
		}
		return instance;
	}
	
	public void addListener(DataChangeListener listener)
	{
		listeners.add(new WeakReference<DataChangeListener>(listener));
	}
	
	/**
	 * Cleared weak references are removed during the pass; when showToast is true, a toast chosen
	 * by the current isLoadImage flag follows the callbacks.
	 */
	public void notifyListeners(boolean showToast)
	{
		Iterator<WeakReference<DataChangeListener>> iterator = listeners.iterator();
		while(iterator.hasNext())
		{
			WeakReference<DataChangeListener> next = iterator.next();
			DataChangeListener listener = next.get();
			if(listener == null)
			{
				iterator.remove();
			}
			else
			{
				listener.onDataChanged();
			}
		}
		if(showToast)
		{
			if(!BrowserEngine.getInstance().getPublicSettings().isLoadImage())
			{
				Toast2.show(R.string.image_mode_off_toast, Toast.LENGTH_SHORT);
			}
			else
			{
				Toast2.show(R.string.image_mode_on_toast, Toast.LENGTH_SHORT);
			}
		}
	}
	
	public void sendSwitchMessage(boolean shouldShowNotice)
	{
		Message msg = BrowserEngine.getInstance().getHandler().obtainMessage(21);
		// The encoding is inverted: arg1 is 0 when a notice should be shown and 1 when it should
		// not.
		msg.arg1 = (shouldShowNotice ? 0 : 1);
		msg.sendToTarget();
	}
	
	@Override
	public void onBroadcastReceiver(Intent intent)
	{
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
		{
			try
			{
				// Exceptions are swallowed here, so a throwing listener ends this pass and skips
				// the listeners after it, but nothing escapes the broadcast callback.
				notifyListeners(false);
			} catch (Exception e)
			{
			}
		}
	}
	
	public boolean shouldUseMobileData()
	{
		// True if images load everywhere, or if on Wi-Fi with the Wi-Fi image flag set; e.g. on
		// mobile data with only the Wi-Fi flag set it returns false.
		return (Apn.isWifiMode() && BrowserEngine.getInstance().getPublicSettings().isLoadWifiImage()) || BrowserEngine.getInstance().getPublicSettings().isLoadImage();
	}
	
	public void applyDataChoice(boolean isSwitchToOne, final boolean shouldShowNotice)
	{
		if(isSwitchToOne)
		{
			BrowserEngine.getInstance().getPublicSettings().setLoadImage(true);
			sendSwitchMessage(shouldShowNotice);
		}
		else
		{
			// Without a current activity the dialog cannot be built, so the call does nothing and
			// no message is sent.
			if(FunctionWindowManager.getInstance().getCurrentActivity() == null)
			{
				return;
			}
			
			String[] strList = SkinStrings.getStringArray(R.array.image_mode_choices);
			final ListDialog dialog = new ListDialog(FunctionWindowManager.getInstance().getCurrentActivity());
			dialog.setTitle(SkinStrings.getString(R.string.image_mode_dialog_title));
			for(int i = 0; i < strList.length; i++)
			{
				// Every entry of the choice array is added, but the click handler acts on indexes
				// 0 and 1 only; any other index just closes the dialog without a message.
				dialog.addItem(strList[i], 19);
			}
			dialog.setOnItemClickListener(new ListDialogListener()
			{
				@Override
				public void onItemClick(int selectedIndex)
				{
					switch (selectedIndex)
					{
						case 0:
							BrowserEngine.getInstance().getPublicSettings().setLoadImage(false);
							BrowserEngine.getInstance().getPublicSettings().setLoadWifiImage(false);
							sendSwitchMessage(shouldShowNotice);
							break;
						case 1:
							BrowserEngine.getInstance().getPublicSettings().setLoadImage(false);
							BrowserEngine.getInstance().getPublicSettings().setLoadWifiImage(true);
							sendSwitchMessage(shouldShowNotice);
							break;
						default:
							break;
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
