/*
 * Bridges the video player's platform requests to the browser's window and rotation services. The
 * constructor registers the instance for window state changes, which keeps functionWindowState
 * current for isBackground. Screen mode callbacks work in pairs: onPlayScreenModeChangeBefore
 * captures the current activity for some target modes, and onPlayScreenModeChanged clears it and
 * resets mCurrentRotateReq for others. requestScreen converts a rotation request through the two
 * helper methods into values for ScreenRotateManager and for the Activity. If the manager refuses
 * the request, it sets the activity's orientation directly.
 */
package com.tencent.mtt.browser.video.background;

import android.app.Activity;
import android.content.Context;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
import com.tencent.mtt.browser.window.WindowFlagsManager;
import com.tencent.mtt.video.export.PlayerEnv;

/**
 * 处理跟平台相关的接口
 */
public abstract class BaseVideoEnv extends PlayerEnv implements FunctionWindowManager.ActivityStateListener,
        FunctionWindowManager.WindowStateListener {

    /**
     * Activity the video was mounted on. It is set before a switch to mode 105, 102 or 104,
     * cleared after a switch to 101 or 103, and is null until the first such switch.
     */
    protected Activity mountedActivity;


    /**
     * Last state pushed by FunctionWindowManager. It stays null until the first callback, and
     * isBackground treats null the same as foreground.
     */
    private FunctionWindowManager.WindowState functionWindowState;


    public BaseVideoEnv(Context context) {
        super(context);
        FunctionWindowManager.getInstance().addWindowStateListener((FunctionWindowManager.WindowStateListener) this);

    }

    @Override
    public void reqMoveTaskBackground() {
        // 移动到后台
        moveToBackground();


    }

    @Override
    public void onActivityState(Activity activity, FunctionWindowManager.ActivityState onHasFoucs) {

        // Only focus, pause and destroy are forwarded to the player listener; any other activity
        // state is dropped.
        if (onHasFoucs == FunctionWindowManager.ActivityState.onHasFoucs) {
            mPlayerEnvListener.onResume(activity);
        } else if (onHasFoucs == FunctionWindowManager.ActivityState.onPause) {
            mPlayerEnvListener.onPause(activity);
        } else if (onHasFoucs == FunctionWindowManager.ActivityState.onDestroy) {
            mPlayerEnvListener.onDestroy(activity);
        }
    }

    @Override
    public void onPlayScreenModeChanged(int perCreenMode, int newScreeMode) {
        super.onPlayScreenModeChanged(perCreenMode, newScreeMode);
        // Both checks test the same two target modes. After a switch to 101 or 103, the rotation
        // request falls back to 1 and the mounted activity is released.
        if (newScreeMode == 103 || newScreeMode == 101) {
            mCurrentRotateReq = 1;
        }

        if (newScreeMode == 103 || newScreeMode == 101) {
            mountedActivity = null;
        }


    }


    @Override
    public void onPlayScreenModeChangeBefore(int perCreenMode, int newScreeMode) {
        super.onPlayScreenModeChangeBefore(perCreenMode, newScreeMode);
        if (newScreeMode == 105 || newScreeMode == 102 || newScreeMode == 104
                ) {


            // The activity is captured before the switch so the one hosting the video at that
            // moment is kept. getCurrentActivity can return null, as the check in moveToBackground
            // shows.
            mountedActivity = FunctionWindowManager.getInstance().getCurrentActivity();

        }
    }

    @Override
    public void reqStatusBar(Activity activity, int stateBar) {
        // Only 2 and -1 act, adding or removing window flag 1; any other value leaves the window
        // unchanged.
        if (stateBar == 2) {
            WindowFlagsManager.getInstance().addFlag(activity.getWindow(), 1);
        } else if (stateBar == -1) {
            WindowFlagsManager.getInstance().removeFlag(activity.getWindow(), 1);
        }
    }

    @Override
    public Activity getVideoMountedActivity() {
        return mountedActivity;
    }

    @Override
    public Context getContext() {
        // The context is resolved on each call from the current activity, not from the one given
        // to the constructor, so it follows activities as they come and go.
        return FunctionWindowManager.getInstance().getCurrentActivity();
    }

    // 将旋转请求转换为ScreenRotateManager使用的方向值, 不需要旋转时为-1
    int toScreenOrientation(int per) {
        int perOrientation = -1;
        // Request values 2 to 6 map to positive values. Anything else yields -1, which makes
        // requestScreen release instead of request.
        switch (per) {
            case 2:
                perOrientation = 4;
                break;
            case 3:
                perOrientation = 3;
                break;
            case 4:
                perOrientation = 10;
                break;
            case 5:
                perOrientation = 7;
                break;
            case 6:
                perOrientation = 8;
                break;
            default:
                break;

        }
        return perOrientation;
    }

    // 将旋转请求转换为Activity的requestedOrientation, API 9及以上改用随传感器翻转的横竖屏
    int toRequestedOrientation(int req) {
        int perRelese = 0;
        if (req == 1) {
            perRelese = -1;
        } else if (req == 2) {
            perRelese = 0;
        } else if (req == 3) {
            perRelese = 1;
        } else if (req == 4) {
            perRelese = -1;
        } else if (req == 5) {
            perRelese = 8;
        } else if (req == 6) {
            perRelese = 0;
        } else {
            perRelese = -1;
        }
        // On SDK 9 and above, a result of 0 becomes 6 and 1 becomes 7. For example, req 3 gives 1
        // and then 7, req 5 stays 8, and req 1 or 4 stays -1 on every version.
        if (ActivityUtils.getSdkVersion() >= 9) {
            if (perRelese == 0) {
                perRelese = 6;

            } else if (perRelese == 1) {
                perRelese = 7;
            }

        }
        return perRelese;
    }


    @Override
    public int requestScreen(Activity activity, int perCreenMode, int newScreeMode) {
        int perOrientation = toScreenOrientation(perCreenMode);
        int perRelese = -1;
        int ret = -1;
        // perOrientation is positive only for perCreenMode 2 to 6; any other mode takes the
        // release path below.
        if (perOrientation > 0) {
            perRelese = toRequestedOrientation(perCreenMode);
            // Nothing happens when the activity already requests that orientation:
            // mCurrentRotateReq is left alone and -1 is returned. For example, perCreenMode 3 on
            // SDK 9+ converts to 7 and is skipped if the activity already reports 7.
            if (perRelese != activity.getRequestedOrientation()) {
                if (ScreenRotateManager.getInstance().requestOrientation(activity,
                        perOrientation, 2)) {
                    // The mode is returned only when ScreenRotateManager accepts the request. If
                    // it refuses, the orientation is set on the activity directly and the result
                    // stays -1.
                    ret = perCreenMode;

                } else {
                    activity.setRequestedOrientation(perRelese);
                }
                mCurrentRotateReq = perCreenMode;
            }
        } else {
            // Release uses the new mode's mapping, which is -1 when the new mode is outside 2 to
            // 6.
            ScreenRotateManager.getInstance().releaseOrientation(activity,
                    toScreenOrientation(newScreeMode), 2);
        }
        return ret;
    }

    /**
     * 移动到后台
     */
    public void moveToBackground() {
        Activity currentWindow = FunctionWindowManager.getInstance().getCurrentActivity();
        if (currentWindow != null) {
            // moveTaskToBack(true) moves the whole task back even when this activity is not its
            // root. Nothing happens when no activity is current.
            currentWindow.moveTaskToBack(true);
        }
    }

    @Override
    public void onWindowStateChanged(FunctionWindowManager.WindowState state) {
        this.functionWindowState = state;
    }

    /**
     * Returns 1 only when the last reported state is background. Foreground, any other state, and
     * no report yet all give 0.
     */
    public int isBackground() {

        if (this.functionWindowState != FunctionWindowManager.WindowState.foreground) {


            if (this.functionWindowState == FunctionWindowManager.WindowState.background) {
                return 1;

            } else {
                return 0;
            }
        }


        return 0;
    }


}
