/*
 * Static shortcuts that build a two-part FloatingToast for common events and attach a click action
 * that opens a function window by numeric id and then dismisses the toast. Because FloatingToast
 * keeps its state in static fields, each call replaces whatever toast is current. The first three
 * methods post their work to the main looper; the file and folder notices build and show the toast
 * on the caller's thread.
 */
package com.tencent.mtt.base.ui.notification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.file.FilePageParam;
import com.tencent.mtt.browser.file.FilePageParams;
import com.tencent.mtt.browser.file.FileBrowserController;

import java.io.File;
import java.util.ArrayList;

public class NotificationHelper {
    
	/**
	 * 显示通知
	 * @param textpart1 字符串1(前半部分，颜色为a5)
	 * @param textpart2 字符串2(后半部分，颜色为b1)
	 */
	public static void showNotification(String textpart1, String textpart2)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() 
		    {
		    	FloatingToast toast;
		    	if (TextUtils.isEmpty(textpart2)) {
		    		// With no second part the first part is shown alone; otherwise a full-width
		    		// comma joins them, so "A" and "B" become "A，B" with "A，" in one color and "B"
		    		// in the other. 3000 is above 1, so it counts as milliseconds.
		    		toast = new FloatingToast(textpart1, "", 3000);
		    	} else {
		    		toast = new FloatingToast(textpart1 + "，", textpart2, 3000);
		    	}
		    	toast.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) 
		            {
		                // The open call is skipped when window 102 is already open; the toast is
		                // dismissed either way.
		                if(!com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().isWindowOpened(102)) 
		                {
		                    com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().openWindow(102);
		                }
		                FloatingToast.dismiss();
		            }
		        });
		    	toast.show();
		    }
		});
	}
	
	/**
	 * Same flow as showNotification; open only selects which openWindow overload runs on click.
	 */
	public static void showNotificationWithOpen(String textpart1, String textpart2, final boolean open)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() 
            {
                FloatingToast toast;
                if (TextUtils.isEmpty(textpart2)) {
                    toast = new FloatingToast(textpart1, "", 3000);
                } else {
                    toast = new FloatingToast(textpart1 + "，", textpart2, 3000);
                }
                toast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) 
                    {
                        if(!com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().isWindowOpened(102)) 
                        {
                            // Both branches open the downloads window; the window takes no options.
                            if (open) {
                                com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().openWindow(102, null);
                            } else {
                                com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().openWindow(102);
                            }
                        }
                        FloatingToast.dismiss();
                    }
                });
                toast.show();
            }
        });
    }
	
	public static void showNotificationDelayed(final String textpart1, final String textpart2, final int duration)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() 
		    {
		    	// Unlike the methods above, the comma is always appended, even when textpart2 is
		    	// empty, and the caller's duration follows FloatingToast rules: 0 short, 1 long,
		    	// above 1 milliseconds, negative keeps the previous setting.
		    	final FloatingToast toast = new FloatingToast(textpart1 + "，", textpart2, duration);
		    	toast.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) 
		            {
		                if(!com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().isWindowOpened(102)) 
		                {
		                    com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().openWindow(102);
		                }
		                toast.dismiss();
		            }
		        });
		    	toast.show();
		    }
		});
	}
	
	public static void showSimpleNotice(String textpart1, String textpart2, String description, boolean isAnotherDevice)
	{
		// Shows only textpart1 for 3000 ms with no click action.
		FloatingToast toast = new FloatingToast(textpart1, "", 3000);
		toast.show();
	}

	public static void showFolderNotice(final String folderPath)
	{
		String textpart1 = SkinStrings.getString(R.string.file_moved_notice);
		String textpart2 = SkinStrings.getString(R.string.file_moved_view);
		final FloatingToast toast = new FloatingToast(textpart1 + "，", textpart2, 3000);
		toast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// Opens window 105 on the moved folder with "filefromwhere" set to 13 in the
            	// bundle; unlike the other handlers it does not check whether that window is
            	// already open.
            	Bundle params = FileBrowserController.createPageBundle(FilePageParams.createFolderParam(folderPath, true), true);
            	params.putInt("filefromwhere", 13);
                FunctionWindowManager.getInstance().openWindow(105, params);
                toast.dismiss();
            }
        });
		toast.show();
	}
	
	public static void showFileNotification(String path, String folderPath, String fileName, boolean isAnotherDevice)
	{
		String textpart1 = SkinStrings.getString(R.string.file_saved_notice);
		String textpart2 = SkinStrings.getString(R.string.file_saved_view);
		final FloatingToast toast = new FloatingToast(textpart1 + "，", textpart2, 3000);
		final String directoryPath = folderPath;
		final String targetFileName = fileName;
		toast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
                // The statistic and the window open happen only when window 105 is not open; the
                // page list comes from folderPath joined to fileName with the platform separator,
                // e.g. "/sdcard/Download" and "a.txt" give "/sdcard/Download/a.txt".
                if(!FunctionWindowManager.getInstance().isWindowOpened(105)) 
                {
                    StatCollector.getInstance().collect(464);
                    ArrayList<FilePageParam> pathList = FilePageParams.buildPageList(directoryPath + File.separator + targetFileName);
                    FunctionWindowManager.getInstance().openWindow(105, FileBrowserController.createPageBundle(pathList, true, 0));
                }
                // dismiss is static, so this hides whatever FloatingToast is current, not only
                // this instance.
                toast.dismiss();
            }
        });
		toast.show();
		
	}
	
	public static void showFileNoticeDefault()
	{
		String textpart1 = SkinStrings.getString(R.string.page_saved_notice);
		String textpart2 = SkinStrings.getString(R.string.page_saved_view);
		final FloatingToast toast = new FloatingToast(textpart1 + "，", textpart2, 3000);
		toast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens window 105 on a file category page instead of a specific path, recording
				// statistic N398 first.
				if (!FunctionWindowManager.getInstance()
						.isWindowOpened(105)) {
					StatManager.getInstance().userBehaviorStatistics("N398");
					FilePageParam filePageParam = FilePageParams.createCategoryParam((byte) 9);
					FunctionWindowManager
							.getInstance()
							.openWindow(105,
									FileBrowserController.createPageBundle(filePageParam, true));
				}

				toast.dismiss();
			}
		});
		toast.show();
	}
	
	
}
