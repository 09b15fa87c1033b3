/*
 * A settings-style row with an icon, a title, an optional right-aligned subtitle, an optional
 * badge and a trailing arrow, all on one horizontal line. The two constructor flags decide which
 * optional children exist, so later calls must match them: subtitleView stays null without
 * showSubtitle, and redDot stays null without showBadge. bind sets the icon and text and, on badge
 * rows, starts an image load for a non-empty url. The load callback may arrive off the main
 * thread, so it posts a message to uiHandler, which shows the badge with the loaded content's text
 * on the UI thread. setRedDotVisible keeps the subtitle's right margin in step with the badge.
 */
package com.tencent.mtt.browser.account2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.common.imagecache.imagepipeline.callback.ImageLoadCallback;
import com.tencent.common.imagecache.imagepipeline.result.ImageResult;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.badge.BadgeView;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class ArrowItemView extends QBLinearLayout {
    private QBImageView iconView;
    private QBTextView titleView;
    private QBTextView subtitleView;
    private BadgeView redDot;
    private QBImageView arrowView;
    
    /**
     * Fixed at construction. initViews creates the matching views only when these flags are true.
     */
    private boolean showSubtitle;
    private boolean showBadge;
    private ImageLoadListener imageLoadListener;

    /**
     * Bound to the main looper so badge updates coming from the image callback run on the UI
     * thread.
     */
    private Handler uiHandler;

    public ArrowItemView(Context context, boolean showSubtitle, boolean showBadge) {
        super(context);
        this.showSubtitle = showSubtitle;
        this.showBadge = showBadge;
        this.imageLoadListener = new ImageLoadListener();
        initViews(context);
        setFocusable(true);
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is handled, and its obj is the badge text string from
                // ImageLoadListener. The badge is shown even for empty text, but the statistic is
                // recorded only when the text is non-empty.
                switch (msg.what) {
                case 1:
                    setRedDotVisible(true);
                    String desc = (String) msg.obj;
                    redDot.setBadgeText(desc);
                    if (!TextUtils.isEmpty(desc)) {
                        StatManager.getInstance().userBehaviorStatistics("AVH7");
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    private void initViews(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SkinStrings.getDimensionPixelSize(R.dimen.user_center_row_height)));
        setBackgroundIds(0, R.color.theme_common_color_item_bg,
                0, R.color.theme_common_color_item_pressed_bg);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new QBImageView(getContext());
        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
                SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size), SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size));
        // The left margin reuses the icon size, so the gap before the icon equals the icon's
        // width.
        iconViewParams.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size);
        iconView.setLayoutParams(iconViewParams);
        iconView.setUseMaskForNightMode(true);
        addView(iconView);

        titleView = new QBTextView(context);
        titleView.setTextSize(SkinStrings.getDimension(R.dimen.menu_row_label_size));
        titleView.setTextColorNormalIds(R.color.theme_common_color_item_text);
        titleView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewParams.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_medium);
        titleView.setLayoutParams(titleViewParams);
        addView(titleView);

        LinearLayout.LayoutParams subtileViewParams;
        // With weight 1 the subtitle takes all the width left between the title and the badge or
        // arrow. Gravity.RIGHT then pushes its text toward the arrow.
        if (showSubtitle) {
            subtitleView = new QBTextView(context);
            subtitleView.setTextSize(SkinStrings.getDimension(R.dimen.menu_grid_label_size));
            subtitleView.setTextColorNormalIds(R.color.theme_color_setting_item_explain_text);
            subtitleView.setIncludeFontPadding(false);
            subtitleView.setGravity(Gravity.RIGHT);
            subtileViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            subtileViewParams.weight = 1;
            subtileViewParams.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_small);
            subtitleView.setLayoutParams(subtileViewParams);
            addView(subtitleView);
        }

        LinearLayout.LayoutParams redDotParams;
        if (showBadge) {
            // The badge sits inside a RelativeLayout wrapper. subtileViewParams is reused here for
            // that wrapper, not for the subtitle.
            QBRelativeLayout layout = new QBRelativeLayout(getContext());
            subtileViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            subtileViewParams.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_small);
            layout.setLayoutParams(subtileViewParams);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            addView(layout);
            
            redDot = new BadgeView(getContext());
            redDotParams = new LinearLayout.LayoutParams(
                    SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size), SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size));
            // Without a subtitle, the wrapper takes the spare width instead (weight 1), and its
            // right gravity keeps the badge beside the arrow. The badge then wraps its content
            // rather than using the fixed icon-size box.
            if (!showSubtitle) {
                redDotParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                redDotParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                subtileViewParams.weight = 1;
            }
            redDot.setLayoutParams(redDotParams);
            layout.addView(redDot);
            // Hidden until setRedDotVisible(true) runs, either from an empty-url bind (which hides
            // it) or from the handler (which shows it).
            redDot.setVisibility(View.GONE);
            redDot.setUseMaskForNightMode(true);
        }

        arrowView = new QBImageView(getContext());
        arrowView.setImageNormalIds(R.drawable.theme_item_arrow_normal);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        arrowView.setLayoutParams(arrowParams);
        // Right padding equal to the icon size keeps the arrow away from the row's right edge.
        arrowView.setPadding(0, 0, SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size), 0);
        addView(arrowView);
    }

    /**
     * Badge handling applies only when showBadge is true; otherwise url is ignored. A non-empty
     * url starts a load and leaves the current badge state as it is until the callback arrives. A
     * null or empty url hides the badge at once.
     */
    public void bind(int iconId, String title, String subtitle, String url) {
        setIconAndText(iconId, title, subtitle);
        if (showBadge) {
            if (!TextUtils.isEmpty(url)) {
                BrowserEngine.getInstance().getImageLoader().loadImage(url, imageLoadListener);
            }
            else {
                setRedDotVisible(false);
            }
        }
    }

    /**
     * Needs redDot, so it is only reached on badge rows, from bind or the handler. With no
     * subtitle it just toggles visibility. With a subtitle it also swaps the subtitle's right
     * margin between the badge spacing and the small margin set in initViews, then reapplies the
     * params so the row is laid out again.
     */
    private void setRedDotVisible(boolean visible) {
        if (subtitleView == null) {
            redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subtitleView.getLayoutParams();
        if (visible) {
            params.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_badge_subtitle_margin);
            redDot.setVisibility(View.VISIBLE);
        }
        else {
            params.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_small);
            redDot.setVisibility(View.GONE);
        }
        subtitleView.setLayoutParams(params);
    }

    /**
     * Subtitle text is written only on subtitle rows. A row whose title equals the
     * user_center_row_with_default_subtitle string and whose subtitle is null or empty shows the
     * default subtitle string. Every other case shows the subtitle as given, including null.
     */
    private void setIconAndText(int iconId, String title, String subtitle) {
        iconView.setImageNormalIds(iconId);
        titleView.setText(title);
        if (showSubtitle) {
            if (TextUtils.equals(title,
                    SkinStrings.getString(R.string.user_center_row_with_default_subtitle))
                    && TextUtils.isEmpty(subtitle)) {
                subtitleView.setText(SkinStrings.getString(R.string.user_center_default_subtitle));
            }
            else {
                subtitleView.setText(subtitle);
            }
        }
    }

    /**
     * A non-static inner class, so it can reach uiHandler. One instance is created per row and
     * shared by every bind call on that row.
     */
    class ImageLoadListener extends ImageLoadCallback {

        @Override
        public synchronized void onImageLoaded(ImageResult httpBitmapContainer, String url,
                boolean timeout) {
            super.onImageLoaded(httpBitmapContainer, url, timeout);
            // The loaded content's toString() becomes the badge text. Posting it with what 1 hands
            // it to the main-thread handler.
            uiHandler.obtainMessage(1,
                    httpBitmapContainer.getContent().toString()).sendToTarget();
        }
    }

}
