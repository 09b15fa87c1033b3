/*
 * Video list item that shows a card offering to send the video entry to the launcher, unless it
 * has already been sent there. Tapping the card's play button sets the launcher flag in user
 * settings, records a statistic and reveals the title text. One second later the card fades out
 * over 500 ms, and when the fade ends the registered VideoPageListener is asked to delete this
 * item's data. setPageData only stores the data and does not redraw the views.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.StyledTextView;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.filesystem.FileSystemChecker;
import com.tencent.mtt.browser.homepage.cards.CardContainer;
import com.tencent.mtt.browser.video.utils.VideoLauncherUtils;
import com.tencent.mtt.uifw2.base.ui.animation.view.QBViewPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.x86.R;

public class VideoPageView extends VideoItemView {

    protected StyledTextView titleView = null;
    protected StyledTextView playButton = null;
    CardContainer container = null;
    Context context;
    VideoPageListener listener;

    public VideoPageView(Context context, EditableRecyclerView listView) {
        super(context, listView);
        this.context = context;
        initView();
    }

    private void initView() {
        initLayout();

        setBackgroundColor(SkinStrings.getColor(R.color.theme_common_color_bg));

        QBFrameLayout layout = new QBFrameLayout(context);
        contentLayout.addView(layout, new FrameLayout.LayoutParams(-1, -1));

        this.container = new CardContainer(context);
        // 500 ms matches the fade-out duration used after the button is tapped.
        this.container.setAnimationDuration(500L);


        this.titleView = new StyledTextView(context,SkinStrings.getColor(R.color.theme_common_color_push_text_normal),SkinStrings.getDimension(R.dimen.video_common_title_text_size));
        titleView.setText(SkinStrings.getString(R.string.video_play_by_system_send));
        titleView.setGravity(Gravity.CENTER);
        container.addView(this.titleView, new FrameLayout.LayoutParams(-1, -1));


        this.playButton = new StyledTextView(context,SkinStrings.getColor(R.color.theme_common_color_push_text_normal),SkinStrings.getDimension(R.dimen.video_common_title_text_size));
        String text = SkinStrings.getString(R.string.video_play_by_system_button);
        playButton.setStateText(text, text, R.color.theme_common_color_b1);
        playButton.setGravity(Gravity.CENTER);

        container.addView(this.playButton, new FrameLayout.LayoutParams(-1, -1));
        // Title and button are stacked full-size in one container; the button is hidden through
        // the container's own visibility call, and the click handler uses the same call to show
        // the title.
        container.setChildVisible(this.playButton, false);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSystemChecker.getInstance();
                BrowserEngine.getInstance().getUserSettings().setVideoSendToLauncherFlag(true);
                StatManager.getInstance().countAction("N388");
                container.setChildVisible(titleView,true);
                // The 1000 ms delay keeps the confirmation title on screen for a second before the
                // 500 ms fade starts, so the item disappears about 1.5 s after the tap.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QBViewPropertyAnimator.animate(container).alpha(0f).setDuration(500L).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is optional; without one the card fades to
                                // transparent but the item is not removed from the list.
                                if(listener != null)
                                {
                                    listener.onItemDelete(itemData);
                                }
                            }
                        }).start();
                    }
                },1000);

            }
        });

        // When the video was already sent to the launcher the card is never attached, which leaves
        // the frame empty.
        if(!VideoLauncherUtils.isSentToLauncher()){
            layout.addView(container,new FrameLayout.LayoutParams(-1,-1));
        }
    }

    @Override
    public void setPageData(VideoItemData data) {
        // Stores the data that is handed to the delete callback when the fade ends.
        itemData = data;
    }

    public void setListener(VideoPageListener listener)
    {
        this.listener = listener;
    }
}
