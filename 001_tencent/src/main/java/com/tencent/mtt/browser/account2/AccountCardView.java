/*
 * Shows the signed-in user's avatar, nickname and a hint line in a vertical, horizontally centred
 * card, or a logged-out placeholder when no one is signed in. initViews builds and styles the
 * three child views once, from skin dimensions and colours. updateAccountInfo fills them from the
 * browser engine's account service. It can be called repeatedly, because each call overwrites the
 * text, the image and, in some cases, the background. On two named skins the card background
 * becomes a blurred, tinted strip cut from the avatar bitmap.
 */
package com.tencent.mtt.browser.account2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.tencent.mtt.base.account.AccountBitmapUtils;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.multiwindow.libblur;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class AccountCardView extends QBLinearLayout {

    /**
     * Child views created in initViews. updateAccountInfo writes to them, so it relies on
     * initViews having run, which the constructor ensures.
     */
    QBImageView avatarView;
    QBTextView nickNameView;
    QBTextView loginHintView;

    public AccountCardView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        avatarView = new QBImageView(getContext());
        nickNameView = new QBTextView(getContext());
        loginHintView = new QBTextView(getContext());
        // The card spans the parent width. Its height is the user_center_card_height dimension,
        // which updateAccountInfo also reuses to size the blurred background strip.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SkinStrings.getDimensionPixelSize(R.dimen.user_center_card_height)));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        avatarView = new QBImageView(getContext());
        LinearLayout.LayoutParams avatar_params = new LinearLayout.LayoutParams(
                SkinStrings.getDimensionPixelSize(R.dimen.user_center_avatar_size), SkinStrings.getDimensionPixelSize(R.dimen.user_center_avatar_size));
        avatar_params.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_avatar_top_margin);
        avatarView.setLayoutParams(avatar_params);
        avatarView.setUseMaskForNightMode(true);
        addView(avatarView);

        LinearLayout.LayoutParams nickname_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nickname_params.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_medium);
        nickNameView.setLayoutParams(nickname_params);
        nickNameView.setIncludeFontPadding(false);
        nickNameView.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.menu_row_label_size));
        nickNameView.setTextColorNormalIds(R.color.theme_common_color_item_text);
        addView(nickNameView);

        LinearLayout.LayoutParams loginhint_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginhint_params.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_small);
        loginHintView.setLayoutParams(loginhint_params);
        loginHintView.setIncludeFontPadding(false);
        loginHintView.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.menu_grid_label_size));
        loginHintView.setTextColorNormalIds(R.color.theme_color_setting_item_explain_text);
        addView(loginHintView);
    }

    /**
     * Reads the login state on each call. If logged in with a non-null current account, it sets
     * the nickname, a hint chosen by isQQAccount(), the avatar and possibly the blurred
     * background. If logged in but getCurrentAccount() returns null, every view is left as it was.
     * If logged out, it shows the placeholder icon and texts and resets the background.
     */
    public void updateAccountInfo() {
        if (BrowserEngine.getInstance().getAccountService().isLogined()) {
            AccountInfo account;
            if ((account = BrowserEngine.getInstance().getAccountService().getCurrentAccount()) != null) {
                nickNameView.setText(account.nickName);
                if (account.isQQAccount()) {
                    loginHintView.setText(SkinStrings.getString(R.string.account_card_qq_hint));
                }
                else {
                    loginHintView.setText(SkinStrings.getString(R.string.account_card_wx_hint));
                }

                // The avatar is requested at the avatar view's own pixel size, so the blur branch
                // below can compare the raw bitmap's width against this same value.
                int rawWidth = SkinStrings.getDimensionPixelSize(R.dimen.user_center_avatar_size);
                Bitmap avatarRawBitmap = BrowserEngine.getInstance().getAccountService()
                        .getHeadBitmap(false, rawWidth, 0);
                Bitmap avatarBitmap = AccountBitmapUtils.createAvatarBitmap(avatarRawBitmap, rawWidth);
                avatarView.setImageBitmap(avatarBitmap);

                // On any other skin the background is not touched here, so whatever background was
                // set earlier stays.
                String theme = BrowserEngine.getInstance().getSkinManager().getCurrentSkinName();
                if (TextUtils.equals(theme, "lsjd") ||
                        TextUtils.equals(theme, "night_mode")) {
                    // these skins use a blurred slice of the avatar as the card background
                    int rawHeight = SkinStrings.getDimensionPixelSize(R.dimen.user_center_card_height);
                    // Height of an avatar strip that has the card's height-to-screen-width ratio
                    // at avatar width. Multiplying before dividing keeps integer precision. For
                    // example, with card 300, avatar 150 and screen 1080: 300*150 = 45000, and
                    // 45000/1080 = 41.
                    int nDestHeight = rawHeight * rawWidth / ActivityUtils.getScreenWidth();
                    // Only a raw bitmap exactly rawWidth pixels wide is cropped. A null or
                    // differently sized bitmap leaves the background unchanged.
                    if (avatarRawBitmap != null && avatarRawBitmap.getWidth() == rawWidth) {
                        // Crops a vertically centred strip across the full width. With the numbers
                        // above, y = (150 - 41) / 2 = 54, so rows 54 to 94 are taken.
                        Bitmap bmp = Bitmap.createBitmap(avatarRawBitmap,
                                0, (rawWidth - nDestHeight) / 2, rawWidth, nDestHeight);
                        libblur.getInstance().blur(bmp, 60);
                        Drawable drawable = new BitmapDrawable(bmp);
                        int color = SkinStrings.getColor(R.color.theme_user_center_account_bg_mask);
                        // SRC_ATOP draws the mask colour only over the bitmap's existing pixels,
                        // tinting the blurred strip while keeping its transparency.
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        setBackgroundColor(0xffffffff);
                        setBackgroundDrawable(drawable);
                    }
                }
            }
        }
        else {
            Bitmap unloginBitmap = SkinStrings.getBitmap(R.drawable.user_center_unlogin_icon);
            avatarView.setImageBitmap(unloginBitmap);
            nickNameView.setText(SkinStrings.getString(R.string.account_card_logged_out_name));
            loginHintView.setText(SkinStrings.getString(R.string.account_card_logged_out_hint));
            // Replaces any blurred avatar background left from a logged-in state with the theme
            // item colour for normal and pressed states.
            setBackgroundIds(0, R.color.theme_common_color_item_bg, 0, R.color.theme_common_color_item_bg);
        }
    }
}
