/*
 * Runs the background scheduling of downloads. On creation it sets up DownloadTaskManager, a
 * DownloadTaskHandler on its own background looper, and an observer on the provider's download
 * URI. It first posts a pass that restores stored tasks and sets their starting status, then a
 * schedule message; both run in order on that looper. Later provider notifications, and direct
 * calls to scheduleDownload, replace any pending schedule message with one carrying the latest
 * start id. On destroy, shutdown and looper exit are posted behind the queued work.
 */
package com.tencent.downloadprovider;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import com.tencent.common.http.Apn;
import com.tencent.mtt.base.utils.DownloadDbUtils;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.engine.DownloadTaskManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class QBDownloadService extends Service
{
    
    /**
     * Static hook told when a restored task is held back because Apn.isWifiMode() is false; if it
     * is null, such tasks are left as they are.
     */
    public static TaskCallback listener = null;
    
    public static String TAG = "QBDownloadService";    
    
    private DownloadTaskManager taskManager;
    
    private DownloadTaskHandler scheduler = null;  
    
    /**
     * The last start id from onStartCommand; volatile so a read from any thread sees the latest
     * value.
     */
    private volatile int startId = 0; 
    
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args)
    {
    }

    private class DownloadObserver extends ContentObserver
    {
        public DownloadObserver()
        {
            // new Handler() binds to the creating thread's looper. The observer is built in
            // onCreate, so onChange runs on the main thread.
            super(new Handler());          
        }  
        
        @Override
        public void onChange(boolean selfChange)
        {
            scheduleDownload();
        }
    }
    
    // 立即调度下载 
    public void scheduleDownload()
    {
        if(handler != null)
        {
            // Removing pending what=1 messages first collapses bursts, so three changes before the
            // scheduler thread runs leave one message. arg1 carries startId.
            handler.removeMessages(1);
            handler.obtainMessage(1, startId, -1).sendToTarget();
        }        
    }
    
    private DownloadObserver observer;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    private Handler handler;

    @Override
    public void onCreate()
    {
        super.onCreate();
        taskManager = DownloadTaskManager.getInstance(this);
        Apn.setApplicationContext(this);
        scheduler = new DownloadTaskHandler(this, taskManager);        
                
        HandlerThread thread = new HandlerThread("download_schedule_thread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), scheduler);          
        taskManager.setScheduleHandler(handler);   
        
        observer = new DownloadObserver();
        // true means descendants are included, so changes notified on any download/<token>/...
        // URI, as the provider sends on insert and on notify-updates, trigger scheduling.
        getContentResolver().registerContentObserver(
                QBDownloadProvider.downloadUri,
                true,
                observer);        
        
        // 刚启动的时候首先恢复任务 
        resumeTasks();
        
        // 然后调度下载任务 
        scheduleDownload();
    }
    
    private void resumeTasks()
    {
        if(handler != null)
        {
            // Posted to the scheduler looper, so it finishes before the schedule message that
            // onCreate sends just after it.
            handler.post(new Runnable()
            {
    
                @Override
                public void run()
                {
                    Cursor cursor = null;
                    try
                    {
                        cursor = DownloadProviderHelper.queryAllTasks();
                        if(cursor != null)
                        {
                            while(cursor.moveToNext())
                            {
                                DownloadTask task = DownloadDbUtils.fromCursor(QBDownloadService.this, cursor);    
                                task.setRestored(true);
                                task.resetRuntimeState();
                                
                                // updateTask runs before the status switch, so it stores the
                                // restored and reset state; the status chosen below is set on the
                                // task object after that write.
                                DownloadProviderHelper.updateTask(task);
                                switch(task.getStatus())
                                {
                                    case 0:
                                    case 1:
                                    case 2:
                                        // For statuses 0 to 2: with no network, or for a
                                        // restricted task, the status becomes 6; when
                                        // Apn.isWifiMode() is false the listener is told and the
                                        // status is kept; otherwise the status becomes 0.
                                        if(!Apn.isNetworkConnected() || task.isNetworkRestricted())
                                        {
                                            task.setStatus((byte) 6);
                                        }
                                        else if(!Apn.isWifiMode())
                                        {
                                            if(listener != null)
                                            {
                                                listener.onTaskBlocked(task);
                                            }                                              
                                            
                                        }
                                        else
                                        {
                                            task.setStatus((byte) 0);
                                        }
                                        break;
                                        
                                    case 6:
                                        // Status 6 goes back to 0 only for auto-resumable tasks;
                                        // statuses 8 and 9 are set to themselves, and 11 becomes
                                        // 6.
                                        if(task.isAutoResumable())
                                        {
                                            task.setStatus((byte) 0);
                                        }
                                        break;
                                        
                                    case 8:
                                        task.setStatus((byte) 8);
                                        break;
                                        
                                    case 9:
                                        task.setStatus((byte) 9);
                                        break; 
                                        
                                    case 11:
                                        task.setStatus((byte) 6);                                       
                                    break;
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        
                    }
                    finally
                    {
                        // An exception stops the pass for the remaining rows, but the cursor is
                        // still closed.
                        if(cursor != null)
                        {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
                
            });
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        this.startId = startId;
        super.onStartCommand(intent, flags, startId);    
        // START_NOT_STICKY: if the system kills the service, it does not recreate it unless new
        // start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // Posted to the scheduler looper so that shutdown and the looper quit run after the work
        // already queued there.
        handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                taskManager.shutdown();
                handler.getLooper().quit();
            }
            
        });   
        super.onDestroy();
        
        // Stops provider notifications from reaching scheduleDownload.
        getContentResolver().unregisterContentObserver(observer);            
    }
    
    public static interface TaskCallback
    {
        /**
         * Called on the scheduler thread, during the restore pass.
         */
        public void onTaskBlocked(DownloadTask task);
    }    
}
