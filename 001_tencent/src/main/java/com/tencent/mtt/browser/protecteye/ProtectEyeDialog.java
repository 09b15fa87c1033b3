/*
 * Shows a dialog of six eye-protection colour tiles in a four-column grid and applies the one the
 * user taps. buildLayout creates a ProtectEyeItem for each colour, marks the tile matching the
 * saved setting, and queues every tile in pendingItems. animateNextItem then scales the tiles in
 * one by one through main-looper handler messages. When a tile reports a tap via onItemSelected,
 * the colour is saved to PublicSettings, sent as arg1 of message 260 to the engine handler and
 * counted in statistics, and the dialog closes 100 ms later. pendingConfirm, set by callers, adds
 * a one-time confirmation dialog after the pick.
 */
package com.tencent.mtt.browser.protecteye;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.ContentDialog;
import com.tencent.mtt.base.ui.dialog.MessageDialog;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.window.BrowserPage;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.uifw2.base.ui.animation.QBPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.widget.QBGridLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

public class ProtectEyeDialog extends ContentDialog {
    /**
     * Maps each resolved colour to a statistics index from 1 to 6, assigned from default through
     * blue; the static block fills it once per process. A colour absent from the map yields 0 and
     * matches no case in onItemSelected. Colours that resolve to the same value share the index
     * put last.
     */
    public static SparseIntArray colorToIndex = new SparseIntArray();
    /**
     * The four arrays here are index-aligned: entry i of each describes one tile, with the default
     * colour last.
     */
    String[] colorNames = {"水蓝", "青葱", "草绿", "橘黄", "粉红", "默认"};
    int[] textColors = {R.color.protecteye_blue_text, R.color.protecteye_cyan_text, R.color.protecteye_green_text, R.color.protecteye_oriange_text, R.color.protecteye_pink_text, R.color.protecteye_default_text};
    int[] backgroundResources = {R.drawable.protecteye_blue_bkg, R.drawable.protecteye_cyan_bkg, R.drawable.protecteye_green_bkg, R.drawable.protecteye_oriange_bkg, R.drawable.protecteye_pink_bkg, R.drawable.protecteye_default_bkg};
    /**
     * Resolved from the current skin for each dialog instance. These values are the ones saved on
     * selection and compared with the stored setting.
     */
    int[] resolvedColors = {SkinStrings.getColor(R.color.protecteye_blue), SkinStrings.getColor(R.color.protecteye_cyan), SkinStrings.getColor(R.color.protecteye_green), SkinStrings.getColor(R.color.protecteye_oriange), SkinStrings.getColor(R.color.protecteye_pink), SkinStrings.getColor(R.color.protecteye_default)};
    /**
     * When true, the next selection shows showConfirmDialog instead of the home-page toast, then
     * clears the flag.
     */
    public boolean pendingConfirm = false;
    private QBLinearLayout container = null;
    /**
     * The tile currently marked as chosen; it stays null when no tile matched the saved colour.
     */
    private ProtectEyeItem selectedItem = null;
    /**
     * Tiles waiting for their scale-in animation, in grid order; animateNextItem removes them from
     * the front.
     */
    private ArrayList<ProtectEyeItem> pendingItems = new ArrayList<>();
    /**
     * Runs on the main looper and overrides dispatchMessage, so messages are handled directly:
     * 69633 closes the dialog and 69634 animates the next queued tile.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 69633:
                    ProtectEyeDialog.this.dismiss();
                    break;
                case 69634:
                    ProtectEyeDialog.this.animateNextItem();
                    break;
            }
        }
    };

    static {
        colorToIndex.put(SkinStrings.getColor(R.color.protecteye_default), 1);
        colorToIndex.put(SkinStrings.getColor(R.color.protecteye_pink), 2);
        colorToIndex.put(SkinStrings.getColor(R.color.protecteye_oriange), 3);
        colorToIndex.put(SkinStrings.getColor(R.color.protecteye_green), 4);
        colorToIndex.put(SkinStrings.getColor(R.color.protecteye_cyan), 5);
        colorToIndex.put(SkinStrings.getColor(R.color.protecteye_blue), 6);
    }

    public ProtectEyeDialog(Context context, String str, String str2, String str3) {
        super(context);
        StatManager.getInstance().userBehaviorStatistics("AWHH001");
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        this.container = new QBLinearLayout(getContext());
        this.container.setFocusable(false);
        this.container.setBackgroundNormalIds(0, R.color.theme_common_color_c7);
        addContent(this.container);
        QBGridLayout grid = new QBGridLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, with a weight of 1.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0f);
        layoutParams.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.protecteye_grid_vertical_margin);
        layoutParams.bottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.protecteye_grid_vertical_margin);
        layoutParams.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.protecteye_grid_horizontal_margin);
        layoutParams.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.protecteye_grid_horizontal_margin);
        grid.setLayoutParams(layoutParams);
        grid.setColumnCount(4);
        grid.setAutoSpacing(true);
        grid.setBackgroundIds(0, R.color.theme_common_color_c7);
        this.container.addView(grid);
        // The saved colour; -1 is treated below as nothing saved yet.
        int currentColor = BrowserEngine.getInstance().getPublicSettings().getProtectEyeColor();
        int length = this.resolvedColors.length;
        // Walks the arrays backwards, so the grid reads default, pink, orange, green on the first
        // row and cyan, blue on the second. pendingItems keeps the same order.
        for (int i = length - 1; i > -1; i--) {
            ColorScheme colorScheme = new ColorScheme(this.colorNames[i], this.textColors[i], this.backgroundResources[i], this.resolvedColors[i]);
            ProtectEyeItem protectEyeItem = new ProtectEyeItem(context, this, colorScheme);
            protectEyeItem.setFocusable(true);
            grid.addView(protectEyeItem);
            // Matches on the resolved colour; with no colour saved yet (-1) the default tile is
            // the current one.
            if (this.resolvedColors[i] == currentColor || (currentColor == -1 && i == length - 1)) {
                // In night mode the highlight is not shown, but the tile is still remembered as
                // selected.
                if (!BrowserEngine.getInstance().getSkinManager().isNightMode()) {
                    protectEyeItem.select();
                }
                this.selectedItem = protectEyeItem;
            }
            this.pendingItems.add(protectEyeItem);
        }
    }

    /**
     * Called by a tile after it has highlighted itself. It does nothing when selectedItem is null.
     * Otherwise it saves and broadcasts the colour, clears the previous highlight, and schedules
     * the dismiss before the remaining side effects run.
     */
    public void onItemSelected(ProtectEyeItem protectEyeItem) {
        if (this.selectedItem != null) {
            int color = protectEyeItem.scheme.colorValue;
            BrowserEngine.getInstance().getPublicSettings().setProtectEyeColor(color);
            Message obtainMessage = BrowserEngine.getInstance().getHandler().obtainMessage(260);
            obtainMessage.arg1 = color;
            obtainMessage.sendToTarget();
            if (this.selectedItem != protectEyeItem) {
                this.selectedItem.deselect();
            }
            this.selectedItem = protectEyeItem;
            // The 100 ms delay lets the new highlight show before the dialog closes.
            this.handler.sendEmptyMessageDelayed(69633, 100L);
            // In night mode, picking a colour switches back to the last stored skin name.
            if (BrowserEngine.getInstance().getSkinManager().isNightMode()) {
                String skinName = BrowserEngine.getInstance().getPublicSettings().getLastSkinName();
                BrowserEngine.getInstance().getSkinManager().selectSkin(skinName);
            }
            // For example, picking the default tile looks up index 1 and records "AWHH002".
            switch (colorToIndex.get(color)) {
                case 1:
                    StatManager.getInstance().userBehaviorStatistics("AWHH002");
                    break;
                case 2:
                    StatManager.getInstance().userBehaviorStatistics("AWHH003");
                    break;
                case 3:
                    StatManager.getInstance().userBehaviorStatistics("AWHH004");
                    break;
                case 4:
                    StatManager.getInstance().userBehaviorStatistics("AWHH005");
                    break;
                case 5:
                    StatManager.getInstance().userBehaviorStatistics("AWHH006");
                    break;
                case 6:
                    StatManager.getInstance().userBehaviorStatistics("AWHH007");
                    break;
            }
            BrowserWindow currentWindow = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
            // The toast appears only for an active home page in a BrowserWindow and only when no
            // confirmation is pending, so the user sees one message or the other.
            if (currentWindow != null && currentWindow.getCurrentPage() != null) {
                BrowserPage page = BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getCurrentPage();
                if (page != null && (page instanceof BrowserWindow)) {
                    BrowserWindow webPage = (BrowserWindow) page;
                    if (webPage.isActive() && webPage.isHomePage() && !this.pendingConfirm) {
                        Toast2.show(SkinStrings.getString(R.string.protecteye_home_toast), 0);
                    }
                }
            }
            if (this.pendingConfirm) {
                showConfirmDialog();
                this.pendingConfirm = false;
            }
        }
    }

    /**
     * Pops the first queued tile, makes it visible and scales it from zero to full size over 150
     * ms. It then schedules itself again after 70 ms, so consecutive tiles overlap their
     * animations. An empty queue ends the chain.
     */
    void animateNextItem() {
        if (this.pendingItems.size() != 0) {
            ProtectEyeItem protectEyeItem = this.pendingItems.get(0);
            this.pendingItems.remove(0);
            protectEyeItem.setVisibility(0);
            QBPropertyAnimator animator = QBPropertyAnimator.ofPropertyValuesHolder(protectEyeItem, PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f));
            animator.setDuration(150L);
            animator.start();
            this.handler.sendEmptyMessageDelayed(69634, 70L);
        }
    }

    /**
     * Opens a separate MessageDialog on the same context with the confirmation text. When reached
     * from onItemSelected, this dialog has already scheduled its own close, so the confirmation
     * outlives it.
     */
    void showConfirmDialog() {
        MessageDialog confirmDialog = new MessageDialog(mContext, null, null, 1, SkinStrings.getString(R.string.navi_card_limit_ok), 1, null, 1, MessageDialog.Style.WHITE_WITHOUT_HEADER, true, (byte) 101, -1);
        confirmDialog.setMessage(SkinStrings.getString(R.string.protecteye_confirm_message), true);
        confirmDialog.show();
    }

    /**
     * Per-tile data handed to ProtectEyeItem: the label text, text colour resource, background
     * drawable, and the resolved colour value that a selection saves.
     */
    public class ColorScheme {
        public String name;
        public int textColor;
        public int backgroundResource = 0;
        public int colorValue = 0;

        ColorScheme(String name, int textColor, int backgroundResource, int colorValue) {
            this.name = name;
            this.textColor = textColor;
            this.backgroundResource = backgroundResource;
            this.colorValue = colorValue;
        }
    }
}
