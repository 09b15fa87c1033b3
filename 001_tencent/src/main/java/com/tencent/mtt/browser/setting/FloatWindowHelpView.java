/*
 * Shows a full-width help picture loaded from a remote address and sizes its height to keep the
 * picture's 1080 by 2642 proportions. The constructor records the orientation and a fullscreen
 * flag once, then sizes and loads the image. onConfigurationChanged re-sizes the image only when
 * the orientation has actually changed.
 */
package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.common.utils.GdiMeasureImpl;
import com.tencent.mtt.base.functionwindow.WindowHost;
import com.tencent.mtt.base.ui.image.AsyncImageView;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.x86.MttApplication;

public class FloatWindowHelpView extends SettingPageBase
{

    private AsyncImageView helpImage;
    /**
     * Captured once in the constructor; a later switch in or out of fullscreen does not change
     * which width updateImageHeight uses.
     */
    private Boolean isFullScreen = false;
    private int orientation;
    private Context appContext;

    public FloatWindowHelpView(Context context, Bundle object)
    {
        super(context);
        appContext = context;
        orientation = context.getResources().getConfiguration().orientation;
        isFullScreen = com.tencent.mtt.base.utils.ActivityUtils.isFullScreen();

        helpImage = new AsyncImageView(getContext());
        helpImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helpImage.setLayoutParams(lp);
        // Must follow setLayoutParams, because updateImageHeight edits the params returned by
        // getLayoutParams.
        updateImageHeight();
        addView(helpImage);
        helpImage.prepare();
        helpImage.setUrl("http://static.example/help/x5/float_window_introduction.png");

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Compares against the application context's current orientation, so configuration changes
        // that keep the orientation skip re-sizing.
        if (orientation != appContext.getResources().getConfiguration().orientation)
        {
            orientation = appContext.getResources().getConfiguration().orientation;
            updateImageHeight();
        }
    }

    // Scales the help image height from its 1080px-wide source to the current width
    private void updateImageHeight()
    {
        float scale = 0;
        int wdt = 0;
        if (!isFullScreen)
        { //非全屏
            // Landscape takes the screen height and portrait the screen width as the width to fit.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                wdt = GdiMeasureImpl.getScreenHeight(MttApplication.sContext);
            }
            else
            {
                wdt = GdiMeasureImpl.getScreenWidth(MttApplication.sContext);
            }
            // Adding 0.0f forces float division: 720 / 1080 in integers would be 0, while here it
            // is about 0.667, giving a height of (int)(0.667 * 2642) = 1761.
            scale = (wdt + 0.0f) / 1080;
        }
        else
        {
            // Fullscreen uses the host's content width, whatever the orientation.
            scale = (WindowHost.contentWidth + 0.0f) / 1080;
        }
        ViewGroup.LayoutParams lp = helpImage.getLayoutParams();
        lp.height = (int) (scale * 2642);
        helpImage.setLayoutParams(lp);
    }

}
