/*
 * Builds a vertical account header: a weighted inner layout that holds a RelativeLayout content
 * container, with an optional logo inserted above it and an explanation text placed below it. The
 * constructor runs initViews, so contentLayout exists before addLogo or addExplainText add
 * children to it or to this layout. onConfigurationChanged scales the logo height to the screen
 * width. It also shows, hides or first creates the explanation text, depending on orientation and
 * screen height. createItemView builds detached icon-plus-caption views whose icon comes from a
 * skin bitmap or a URL. Clicks go to one listener set through setClickListener, and the lifecycle
 * hooks do nothing here.
 */
package com.tencent.mtt.browser.account;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.account.AccountHelper;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.image.AsyncImageView;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.uifw2.QBUIAppEngine;
import com.tencent.mtt.uifw2.base.ui.animation.util.AlphaHelper;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBMarginLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBMaskImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBThemeTextView;
import com.tencent.mtt.x86.R;

public class AccountHeaderLayout extends QBLinearLayout implements View.OnClickListener {

    /**
     * Being static final, these dimensions are read from the skin resources once, when the class
     * is first loaded, and every instance shares them.
     */
    public final static int sideMargin = SkinStrings.getDimensionPixelSize(R.dimen.account_header_side_margin);
    public final static int marginSmall = SkinStrings.getDimensionPixelSize(R.dimen.account_header_margin_small);
    public final static int marginMedium = SkinStrings.getDimensionPixelSize(R.dimen.account_header_margin_medium);
    public final static int iconTopMargin = SkinStrings.getDimensionPixelSize(R.dimen.account_header_icon_top_margin);
    public final static int iconBottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.account_header_icon_bottom_margin);
    public final static int textSizeSmall = SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_small);
    public final static int textSizeMedium = SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_medium);
    public final static int textSizeLarge = SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_large);
    public final static int explainTextSize = SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_size);
    protected final int iconSize = SkinStrings.getDimensionPixelSize(R.dimen.account_header_icon_size);
    protected Context context = null;
    /**
     * These ids are constants, so every instance gives its logo, content container and explanation
     * text the same three ids.
     */
    public final int iconViewId = 100001;
    public final int contentViewId = 100002;
    public final int explainViewId = 100003;
    protected RelativeLayout contentContainer;
    protected QBMaskImageView logoView;
    private Drawable logoDrawable;
    protected QBThemeTextView explainText;
    /**
     * onClick forwards clicks to this listener; while it is null, clicks are dropped.
     */
    protected OnClickListener clickListener = null;
    protected String title = "";
    protected int style = -1;

    /**
     * 承载Logo和内容区的布局
     */
     private QBMarginLayout contentLayout;

    public AccountHeaderLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * logoView is always created, but it is attached only when the drawable resolves. Index 0 puts
     * it before contentContainer, which initViews has already added to contentLayout. If it is
     * never attached, its layout params stay null and onConfigurationChanged skips the logo.
     */
    protected void addLogo() {
        logoView = new QBMaskImageView(context);
        logoView.setId(iconViewId);
        logoDrawable = SkinStrings.getDrawable(R.drawable.account_icon_qb);
        if (logoDrawable != null) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            logoView.setUseMaskForNightMode(true);
            logoView.setScaleType(ImageView.ScaleType.CENTER);
            logoView.setImageDrawable(logoDrawable);
            lp.setMargins(0, iconTopMargin, 0, iconBottomMargin);
            contentLayout.addView(logoView, 0, lp);
        }
    }

    protected void addExplainText() {
        // Screens shorter than 480 px and landscape screens get no explanation text, so
        // explainText stays null. onConfigurationChanged calls this method again once neither
        // condition holds.
        if(ActivityUtils.getScreenHeight() < 480 || ActivityUtils.isLandscape()) {
            return;
        }
    	// The text has a fixed resource height. Because contentLayout has weight 1, the text keeps
    	// that height and contentLayout takes the rest of the vertical space.
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_height));
    	layoutParams.setMargins(sideMargin, 0, sideMargin, SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_bottom_margin));
    	layoutParams.gravity = Gravity.BOTTOM;
        explainText = new QBThemeTextView(context);
        explainText.setId(explainViewId);
        addView(explainText, layoutParams);
        // bringToFront moves the view to the end of the child list, which in this vertical layout
        // places it below every existing child.
        explainText.bringToFront();
        explainText.setTextSize(SkinStrings.getDimension(R.dimen.account_header_explain_text_size));
        explainText.setText(SkinStrings.getString(R.string.account_explain_text_name));
        explainText.setTextColorId(R.color.theme_color_setting_item_explain_text);
        explainText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void onShow() {

    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onHide() {

    }

    public void onBind(){

    }

    public void onDestroy() {

    }

    public void onRefresh() {

    }

    /**
     * The ordering matters: contentLayout must exist before addLogo inserts into it, and
     * contentContainer is its first child, so the logo added at index 0 lands above it.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = new QBMarginLayout(context);
        contentLayout.setDirection((byte) 1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT height and weight 1, contentLayout absorbs whatever height is left
        // after fixed-size children such as the explanation text.
        lp.weight = 1;
        contentLayout.setLayoutParams(lp);
        addView(contentLayout);
        ViewGroup.MarginLayoutParams relativeParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.setMargins(0, 0, 0,
                SkinStrings.getDimensionPixelSize(R.dimen.account_header_content_bottom_margin));
        contentContainer = new RelativeLayout(context);
        contentContainer.setId(contentViewId);
        contentLayout.addView(contentContainer, relativeParams);
    }

    /**
     * Returns a new, unattached vertical item: an icon on top and a centred caption below it. The
     * item margin sits above the icon and below the caption, and the text margin sits between
     * them. iconUrl must be non-null, because startsWith is called on it directly.
     */
    public View createItemView(String iconUrl, String text) {
        int _2D = SkinStrings.getDimensionPixelSize(R.dimen.account_header_item_margin);
        int iconSize = SkinStrings.getDimensionPixelSize(R.dimen.account_header_item_icon_size);
        int _1D1 = SkinStrings.getDimensionPixelSize(R.dimen.account_header_item_text_margin);
        int textSize = SkinStrings.getDimensionPixelSize(R.dimen.account_header_item_text_size);
        QBLinearLayout itemView = new QBLinearLayout(this.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and orientation 1 is vertical.
        LayoutParams params = new LayoutParams(-1, -2);
        itemView.setLayoutParams(params);
        itemView.setOrientation(1);

        AsyncImageView imageView = new AsyncImageView(this.getContext());
        imageView.prepare();
        // The local iconSize shadows the field. This layout box uses the field
        // (account_header_icon_size), while setImageSize below uses the local item icon size.
        LinearLayout.LayoutParams imgParams = new LayoutParams(this.iconSize, this.iconSize);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(imgParams);
        // The params object is already attached to the view, so setting gravity and topMargin
        // afterwards still takes effect at the next layout.
        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setImageSize(iconSize, iconSize);
        imgParams.topMargin = _2D;
        
        // For example, "QBNATIVELOGOPREFIX_123" splits into two parts, and 123 is loaded as a skin
        // bitmap scaled by 2.0. A suffix that is not a number parses to -1, and extra underscores
        // give more than two parts; both leave the icon empty. Any exception is swallowed, which
        // also leaves the icon empty.
        if (iconUrl.startsWith("QBNATIVELOGOPREFIX_")) {
			try {
				String[] svgNames = iconUrl.split("_");
				if (svgNames != null && svgNames.length == 2) {
					int id = StringUtils.parseInt(svgNames[1], -1);
					if (id > 0) {
                        Bitmap bitmap = SkinStrings.getBitmap(id);
						bitmap = AccountHelper.scaleBitmap(bitmap, 2.0F);
						imageView.setImageBitmap(bitmap);
					}
				}
			} catch (Exception e) {

			}
		} else {
			// Any other string is handed to AsyncImageView as a URL to load.
			imageView.setUrl(iconUrl);
		}
        
        // The alpha is chosen once, from the day or night mode in effect when the item is built.
        if(QBUIAppEngine.sIsDayMode) {
            AlphaHelper.setAlpha(imageView, 1.0F);
        } else {
            AlphaHelper.setAlpha(imageView, 0.5f);
        }
        imageView.setUseMaskForNightMode(true);
        itemView.addView(imageView);

        QBThemeTextView iconExplain = new QBThemeTextView(this.getContext());
        LinearLayout.LayoutParams txtParams = new LayoutParams(-1, -2);
        iconExplain.setLayoutParams(txtParams);
        iconExplain.setTextSize(textSize);
        iconExplain.setGravity(Gravity.CENTER);
        iconExplain.setText(text);
        
        // The margins are set on the params object after it is attached, which still applies at
        // layout time.
        txtParams.topMargin = _1D1;
        txtParams.bottomMargin = _2D;
        iconExplain.setTextColorId(R.color.theme_color_setting_item_explain_text);
        itemView.addView(iconExplain);
        return itemView;
    }

    /**
     * The logo keeps its intrinsic height when the screen is at least as wide as the drawable;
     * otherwise the height is scaled by the width ratio. For example, a 600x200 drawable on a 480
     * px wide screen gives 200*480/600 = 160. Multiplying before dividing avoids truncating the
     * ratio to 0. logoDrawable is read only when layout params exist, and that happens only once
     * addLogo has attached the view with a non-null drawable.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(logoView != null){
            ViewGroup.LayoutParams lp = logoView.getLayoutParams();
            if(lp != null){
                int srcHeight = logoDrawable.getIntrinsicHeight();
                int srcWidth = logoDrawable.getIntrinsicWidth();
                int widthLimit = ActivityUtils.getScreenWidth();
                if (widthLimit >= srcWidth) {
                    lp.height = srcHeight;
                } else {
                    lp.height = srcHeight * widthLimit / srcWidth;
                }
            }
        }
        // Landscape and short screens hide the text. Otherwise the text is shown, or created for
        // the first time if addExplainText returned early before.
        if (ActivityUtils.isLandscape()) {
            if(explainText != null) {
                explainText.setVisibility(View.GONE);
            }
        } else if(ActivityUtils.getScreenHeight() < 480) {
        	if (explainText != null)
                explainText.setVisibility(View.GONE);
        } else {
            if(explainText != null) {
                explainText.setVisibility(View.VISIBLE);
            } else {
                addExplainText();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
