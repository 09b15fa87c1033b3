/*
 * Builds and runs the browser's pop-up menu panel, where each item's view id (100 to 117) picks
 * its label, its icon, its enabled or selected state and what a click does. The constructor only
 * reads sizes and fills itemIds, and buildMenu must be called afterwards to create the views. On
 * tablets, buildMenu lays out one tall row of up to six icon items, then text-only rows of two. On
 * phones, buildLayout stacks up to four toggle buttons, a divider and a block of up to eight items
 * at the bottom of a relative layout, with the account head and name at the top. refreshItems
 * assigns icons by id, updateItemStates sets enabled, dimmed, selected and badge states from the
 * current page and settings, and onClick hides the menu and then acts on the clicked id, while the
 * login, head-image and settings-refresh callbacks registered in buildLayout keep the head image
 * current until the view is detached.
 */
package com.tencent.mtt.browser.menu;

import MTT.PointDocumentItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.common.utils.GdiMeasureImpl;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.account.point.PointDocumentManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.window.BrowserPage;
import com.tencent.mtt.browser.window.WindowFlagsManager;
import com.tencent.mtt.browser.plugin.jar.JarPluginManager;
import com.tencent.mtt.browser.setting.core.MobileDataManager;
import com.tencent.mtt.browser.setting.core.PublicSettingManager;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.share.ShareBundle;
import com.tencent.mtt.browser.video.data.VideoStatus;
import com.tencent.mtt.browser.x5.webcore.cache.CacheInfo;
import com.tencent.mtt.browser.x5.webcore.cache.CacheManager;
import com.tencent.mtt.browser.x5.webcore.shortcut.ShortcutCallback;
import com.tencent.mtt.browser.x5.webcore.shortcut.ShortcutManager;
import com.tencent.mtt.browser.x5.x5webview.X5ShareHelper;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBResource;
import com.tencent.mtt.uifw2.base.ui.widget.QBScrollLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements the account and settings listener interfaces so that buildLayout can register the
 * view itself, and onDetachedFromWindow removes those registrations again.
 */
public class BrowserMenuView extends QBLinearLayout implements OnClickListener, AccountManager.LoginListener,
        AccountManager.HeadImageListener, PublicSettingManager.RefreshListener {

    /**
     * Holds every item that buildMenu creates, in creation order. refreshItems and
     * updateItemStates walk this list and branch on each item's view id, never on its position in
     * the list.
     */
    private ArrayList<QBImageTextView> menuItems = new ArrayList<>();
    /**
     * Text size in pixels for the labels of type-3 items, the phone's lower block.
     */
    private int itemTextSize = (SkinStrings.getDimensionPixelSize(R.dimen.menu_item_text_size));
    /**
     * Ordered item ids, where position decides placement. On tablets the first six go into the
     * tall top row and the rest pair up into two-item rows. On phones positions 0 to 3 become
     * toggles and positions 4 to 11 form the lower block. Both builders ignore entries past the
     * twelfth.
     */
    public ArrayList<Integer> itemIds = new ArrayList<>();
    QBRelativeLayout contentLayout;
    QBFrameLayout leftPanel;
    QBFrameLayout imagePanel;
    MenuRowLayout bottomRow;
    MenuRowLayout rightColumn;
    QBFrameLayout dividerView;
    QBLinearLayout headerLayout;
    MenuHeadView headView;
    QBTextView nameText;
    /**
     * headSize and the phone-only fields below are filled only when the device is not a tablet, so
     * on tablets they stay 0. For example, getItemOffsetY then returns 0 for every type.
     */
    int headSize;
    int headBitmapSize;
    int gapSize;
    int panelOffset;
    int nameWidth;
    /**
     * Height of each item in the tablet top row. That row itself is made twice this tall.
     */
    public int compactItemHeight;
    public int largeItemHeight;
    /**
     * Receives the padding of the tablet background drawable, both when the menu is built and on
     * every skin switch. It is never created on phones, so it stays null there.
     */
    public Rect backgroundPadding;
    /**
     * When this is non-null and the narrow layout is showing, its title fills nameText. A click on
     * the head or the name moves an item with status 1 to status 3.
     */
    PointDocumentItem pointItem;
    /**
     * Guards the listener registration in buildLayout so that it happens once.
     * onDetachedFromWindow clears it, so a later buildLayout registers again.
     */
    boolean isRegistered;
    /**
     * Both head margins are computed on first use and then cached, and 0 means not computed yet.
     * buildLayout always recomputes headLeftMargin, while setWideMode computes it only when it is
     * still 0.
     */
    int headLeftMargin;
    int headTopMargin;
    private boolean isTablet;
    /**
     * The layout mode currently applied. setWideMode returns at once when it is asked for this
     * same mode.
     */
    private boolean isWideLayout;
    private int screenMinSize;
    /**
     * buildLayout sets this and topPadding to 0, so the headLeftMargin formula reduces to the
     * centre of the first quarter of screenMinSize minus half the head.
     */
    private int sidePadding;
    private int imagePanelWidth;
    private int bottomRowHeight;
    private int bottomPaddingNarrow;
    private int bottomPaddingWide;
    private int headerRowHeight;
    private int rightColumnHeight;
    private int topPadding;
    private int iconSize;
    private int iconBoxHeight;
    private int iconTopMargin;
    public int rowItemHeight;
    private int mainTopMargin;
    private int mainLabelSize;
    private int subLabel;
    private int dividerHeight;
    private int thirdItemHeight;
    /**
     * The view that requestFirstFocus focuses: the first item of the tablet top row, or the first
     * phone toggle.
     */
    private View focusTarget;
    private boolean unusedFlag = false;
    /**
     * Copied from the settings bubble flag during updateItemStates. onClick reads it for item 104
     * to decide whether to clear that flag, so it only reflects the settings as of the last state
     * update.
     */
    private boolean featureEnabled = false;
    /**
     * The constructor creates this paint, and buildLayout replaces it. The divider's draw code
     * reads the field at draw time, so the colour that switchSkin sets here takes effect on the
     * next redraw.
     */
    Paint dividerPaint;
    /**
     * 0 while the default skin is active, otherwise a colour resource id. refreshItems passes it
     * as the second image id of every icon.
     */
    private int iconTintColor = (0);
    /**
     * Created after initView runs, so nothing during construction can notify listeners.
     * notifyShare still checks it for null.
     */
    ArrayList<MenuClickListener> menuClickListeners;

    /**
     * Reads the label and row sizes that createItem uses later, then chooses the device branch and
     * fills itemIds. No child views exist until buildMenu is called.
     */
    public BrowserMenuView(Context context) {
        super(context);
        dividerPaint = new Paint();
        mainLabelSize = (SkinStrings.getDimensionPixelSize(R.dimen.menu_grid_label_size));
        mainTopMargin = (SkinStrings.getDimensionPixelSize(R.dimen.menu_grid_label_top_margin));
        subLabel = (SkinStrings.getDimensionPixelSize(R.dimen.menu_row_label_size));
        rowItemHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_row_item_height));
        initView();
        setFocusable(false);
        menuClickListeners = new ArrayList<>();
    }

    /**
     * initial the view
     */
    private void initView() {

        // Vertical orientation suits both branches: tablets add one scroll layout as the child,
        // and phones add contentLayout.
        setOrientation(VERTICAL);

        // The shorter screen side stays the same whichever way the device is turned, so layout
        // values built from it do not change with rotation.
        this.screenMinSize = Math.min(GdiMeasureImpl.getScreenWidth(MttApplication.sContext),
                GdiMeasureImpl.getScreenHeight(MttApplication.sContext));
        if (!(BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive())) {
            iconTintColor = (R.color.theme_common_color_c1);
        } else {
            iconTintColor = (0);
        }
        // Turns off the animation drawing cache on API level 11 and below.
        if (Build.VERSION.SDK_INT <= 11)
            setAnimationCacheEnabled(false);

        // The device type picks which set of dimensions is loaded and, later, which builder
        // buildMenu runs.
        isTablet = ActivityUtils.isPad();
        if (isTablet) {
            this.largeItemHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_pad_large_item_height));
            this.compactItemHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_pad_compact_item_height));
        } else {
            this.headSize = (SkinStrings.getDimensionPixelSize(R.dimen.menu_head_size));
            this.headBitmapSize = (SkinStrings.getDimensionPixelSize(R.dimen.menu_head_bitmap_size));
            this.gapSize = (SkinStrings.getDimensionPixelSize(R.dimen.menu_head_gap));
            this.panelOffset = (SkinStrings.getDimensionPixelSize(R.dimen.menu_left_panel_offset));
            this.imagePanelWidth = (SkinStrings.getDimensionPixelSize(R.dimen.menu_image_panel_width));
            this.bottomRowHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_toggle_row_height));
            this.bottomPaddingNarrow = (SkinStrings.getDimensionPixelSize(R.dimen.menu_toggle_row_padding_narrow));
            this.bottomPaddingWide = (SkinStrings.getDimensionPixelSize(R.dimen.menu_toggle_row_padding_wide));
            this.headerRowHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_toggle_size));
            this.rightColumnHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_item_block_height));
            this.thirdItemHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_item_height));
            this.iconSize = (SkinStrings.getDimensionPixelSize(R.dimen.menu_item_icon_size));
            this.iconTopMargin = (SkinStrings.getDimensionPixelSize(R.dimen.menu_item_label_top_margin));
            this.iconBoxHeight = (SkinStrings.getDimensionPixelSize(R.dimen.menu_item_label_height));
            // Fixed at one pixel to match the one-pixel line that dividerView paints on its last
            // row.
            this.dividerHeight = 1;
        }
        initItemIds();

    }

    /**
     * Appends ids in display order: 11 ids on tablets, and 12 on phones in three groups of four,
     * where the first group (108 to 111) becomes the toggle row. It only appends, and it runs once
     * from the constructor.
     */
    private void initItemIds() {
        if (isTablet) {
            itemIds.add(100);
            itemIds.add(106);
            itemIds.add(115);
            itemIds.add(108);
            itemIds.add(111);
            itemIds.add(117);
            itemIds.add(116);
            itemIds.add(101);
            itemIds.add(105);
            itemIds.add(104);
            itemIds.add(107);
        } else {
            itemIds.add(108);
            itemIds.add(109);
            itemIds.add(110);
            itemIds.add(111);

            itemIds.add(100);
            itemIds.add(101);
            itemIds.add(105);
            itemIds.add(103);

            itemIds.add(104);
            itemIds.add(106);
            itemIds.add(115);
            itemIds.add(107);
        }
    }

    /**
     * get Y offset
     */
    public int getItemOffsetY(int viewType) {
        // Returns a vertical offset built from the phone row heights. For example, with
        // bottomRowHeight 100, rightColumnHeight 200, dividerHeight 1, headSize 60 and gapSize 10,
        // type 1 gives 100+200+1+60-10 = 351, types 2 and 3 give 301, and any other type gives 0.
        int offsetY = 0;
        switch (viewType) {
            case 1:
                offsetY = (bottomRowHeight + rightColumnHeight + dividerHeight + headSize - gapSize);
                break;
            case 2:
            case 3:
                offsetY = bottomRowHeight + rightColumnHeight + dividerHeight;
                break;
            default:
                break;
        }
        return offsetY;
    }

    public int getMenuOffsetX(int viewType) {
        // Base width is the shorter screen side. Types 1 and 2 return it as is. Type 3 adds the
        // left panels: for example, 720 + imagePanelWidth 200 + headSize 60 - panelOffset 20 =
        // 960. Other types return 0.
        int screenW = Math.min(GdiMeasureImpl.getScreenHeight(MttApplication.sContext),
                GdiMeasureImpl.getScreenWidth(MttApplication.sContext));
        int offsetX = 0;
        switch (viewType) {
            case 1:
            case 2:
                offsetX = (screenW);
                break;
            case 3:
                offsetX = (screenW + imagePanelWidth + headSize - panelOffset);
                break;
        }

        return offsetX;
    }

    /**
     * build sub views
     */
    public void buildMenu() {
        // Builds the views for the current device type, then applies icons and page state. Each
        // call appends a new set of views and items, so it is meant to run once per instance.
        QBImageTextView item;
        if (itemIds == null)
            return;
        int menuItemCount = itemIds.size();
        if (isTablet) {
            // tablet
            Drawable drawable = SkinStrings.getDrawable(R.drawable.theme_browser_menu_bg_drawable);
            if (drawable != null) {
                if (this.backgroundPadding == null) {
                    this.backgroundPadding = new Rect();
                }
                drawable.getPadding(backgroundPadding);
            }
            setBackgroundDrawable(drawable);

            // All tablet rows live inside this scroll layout, with its scrollbar and overscroll
            // turned off.
            QBScrollLayout innerLayout = new QBScrollLayout(this.getContext());
            LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            innerLayout.setScrollbarEnabled(false);
            innerLayout.setOverScrollEnabled(false);
            innerLayout.setLayoutParams(innerParams);
            addView(innerLayout);
            int rowItemCount = 6;
            // At most twelve ids are placed. For example, the 11 tablet ids all fit.
            menuItemCount = menuItemCount < 12 ? menuItemCount : 12;

            int child;
            // The top row is twice compactItemHeight tall. Its items are type 1, with an icon
            // above the label.
            MenuRowLayout tabletRow01 = new MenuRowLayout(this.getContext(), 0, 0, 0);
            tabletRow01.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, compactItemHeight << 1));
            // rowItemCount now holds the size of the first row. From here on it doubles as the
            // index of the next id that has not been placed.
            rowItemCount = menuItemCount < rowItemCount ? menuItemCount : rowItemCount;
            for (child = 0; child < rowItemCount; child++) {
                item = createItem((byte) 1);
                if (item != null) {
                    if (child == 0) {
                        this.focusTarget = item;
                    }
                    this.menuItems.add(item);
                    item.setId(itemIds.get(child));
                    // The id must be set before the label, because the label resource is looked up
                    // from the item's id.
                    setItemLabel(item, getItemIconRes(item.getId()));
                    tabletRow01.addItem(item);
                }
            }
            // arrangeItems runs only if at least one item was added to the row.
            if (tabletRow01.getItemCount() > 0) {
                tabletRow01.arrangeItems();
            }
            innerLayout.addView(tabletRow01);
            QBLinearLayout tabletRow;
            // Pairs the remaining ids into rows of two text items. With the 11 tablet ids, indices
            // 6 and 7 (116, 101) and 8 and 9 (105, 104) fill two rows, and index 10 (107) sits
            // alone in a last row.
            while (rowItemCount < menuItemCount) {
                // The row paints its own separators: a one-pixel line across the top, and a
                // one-pixel line down the middle when it holds two items.
                tabletRow = new QBLinearLayout(this.getContext()) {
                    private Paint linePaint = new Paint();
                    private int width;
                    private int height;
                    private int lineColor = SkinStrings.getColor(R.color.theme_list_item_bottom_line_color);
                    private int lineWidth = 1;

                    @Override
                    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                        super.onSizeChanged(w, h, oldw, oldh);
                        // Size is stored only when it is positive, so dispatchDraw skips drawing
                        // until the row has been laid out.
                        if (w > 0 && h > 0) {
                            width = w;
                            height = h;
                        }
                    }

                    @Override
                    public void dispatchDraw(Canvas canvas) {
                        super.dispatchDraw(canvas);
                        if (width <= 0 || height <= 0)
                            return;
                        linePaint.setColor(lineColor);
                        canvas.drawRect(0f, 0f, (float) width, (float) lineWidth, linePaint);
                        // A single-item row gets no middle line. For example, the last tablet row,
                        // which holds only 107, has no vertical divider.
                        if (this.getChildCount() > 1) {
                            canvas.drawRect((float) (width >> 1), 0f, (float) ((width >> 1) + lineWidth), (float) height, linePaint);
                        }
                    }

                    @Override
                    public void switchSkin() {
                        super.switchSkin();
                        this.lineColor = SkinStrings.getColor(R.color.theme_list_item_bottom_line_color);
                        this.invalidate();
                    }

                };
                tabletRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowItemHeight));
                innerLayout.addView(tabletRow);
                if (rowItemCount < menuItemCount) {
                    item = createItem((byte) 2);
                    if (item != null) {
                        this.menuItems.add(item);
                        item.setId(itemIds.get(rowItemCount));
                        setItemLabel(item, getItemIconRes(item.getId()));
                        tabletRow.addView(item);
                    }
                }
                // A second item is added only if another id remains, which is what leaves an odd
                // last id alone in its row.
                if (rowItemCount + 1 < menuItemCount) {
                    item = createItem((byte) 2);
                    if (item != null) {
                        this.menuItems.add(item);
                        item.setId(itemIds.get(rowItemCount + 1));
                        setItemLabel(item, getItemIconRes(item.getId()));
                        tabletRow.addView(item);
                    }
                }
                rowItemCount += 2;
            }
        } else {
            // Phones choose the wide or narrow layout from the current orientation. setWideMode
            // switches between them later.
            buildLayout(ActivityUtils.isLandscape());
        }
        // Both calls walk menuItems, so they must follow the build steps above. Icons come first,
        // then the state of the current page.
        refreshItems();
        updateItemStates(BrowserEngine.getInstance().getCurrentPage());

    }

    /**
     * Builds the phone layout inside contentLayout. Three rows are anchored bottom-right and are
     * each one short screen side wide: the item block, the divider above it, and the toggle row
     * above that. In wide mode leftPanel and imagePanel fill the extra width on the left. The head
     * and name sit at the top.
     */
    private void buildLayout(boolean wide) {
        this.isWideLayout = wide;
        this.contentLayout = new QBRelativeLayout(this.getContext());
        // Wide mode makes contentLayout wider than the short side by imagePanelWidth + headSize -
        // panelOffset. Narrow mode uses just the short side.
        int w = wide ? getMenuOffsetX(3) : getMenuOffsetX(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        this.contentLayout.setLayoutParams(layoutParams);
        addView(this.contentLayout);

        this.leftPanel = new QBFrameLayout(this.getContext());
        // The relative-layout rules refer to views by these small fixed ids: leftPanel 14,
        // rightColumn 12, dividerView 11 and bottomRow 10. Id 13 also routes clicks on nameText in
        // onClick.
        this.leftPanel.setId(14);
        // Narrow mode collapses both left panels to zero width rather than removing them, so
        // setWideMode can later resize them in place.
        w = wide ? headSize - panelOffset : 0;
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.leftPanel.setLayoutParams(leftParams);
        this.contentLayout.addView(this.leftPanel);

        this.imagePanel = new QBFrameLayout(this.getContext());
        w = wide ? this.imagePanelWidth : 0;
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        imgParams.addRule(RelativeLayout.RIGHT_OF, 14);
        this.imagePanel.setLayoutParams(imgParams);
        this.imagePanel.setBackgroundNormalIds(R.drawable.browser_menu_image_bg, QBResource.COLOR_DEFAULT);
        this.contentLayout.addView(this.imagePanel);

        this.sidePadding = 0;
        this.topPadding = 0;
        this.rightColumn = new MenuRowLayout(this.getContext(), this.sidePadding, this.topPadding, 0);
        this.rightColumn.setId(12);
        // The item block is pinned to the bottom-right corner and fixes where the divider and the
        // toggle row stack above it.
        RelativeLayout.LayoutParams row02Params = new RelativeLayout.LayoutParams(getMenuOffsetX(1), rightColumnHeight);
        row02Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        row02Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.rightColumn.setLayoutParams(row02Params);
        this.rightColumn.setBackgroundIds(R.drawable.browser_menu_image_bg, QBResource.COLOR_DEFAULT);

        int childCount = this.itemIds.size();
        childCount = childCount < 12 ? childCount : 12;

        QBImageTextView item;
        // Positions 4 to 11 fill the block. For example, with the 12 phone ids that is 100, 101,
        // 105, 103, 104, 106, 115 and 107.
        for (int i = 4; i < childCount; i++) {
            item = createItem((byte) 3);
            if (item != null) {
                this.menuItems.add(item);
                item.setId(itemIds.get(i));
                setItemLabel(item, getItemIconRes(item.getId()));
                this.rightColumn.addItem(item);
            }
        }

        if (this.rightColumn.getItemCount() > 0) {
            this.rightColumn.arrangeItems();
        }
        this.contentLayout.addView(this.rightColumn);
        // The new paint replaces the one made in the constructor. The divider reads the field when
        // it draws, so the colour set here and in switchSkin is used.
        this.dividerPaint = new Paint();
        dividerPaint.setColor(SkinStrings.getColor(R.color.theme_common_color_item_line));

        // Read once and captured by the anonymous divider, so a later skin switch does not change
        // this inset.
        final int margin = SkinStrings.getDimensionPixelSize(R.dimen.menu_divider_margin);
        this.dividerView = new QBFrameLayout(this.getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // Paints a one-pixel line on the view's last pixel row, inset by margin on the
                // left and right.
                canvas.drawRect(margin, getHeight() - 1, getWidth() - margin, getHeight(), dividerPaint);
            }
        };
        this.dividerView.setId(11);
        RelativeLayout.LayoutParams divParams = new RelativeLayout.LayoutParams(getMenuOffsetX(1), dividerHeight);
        divParams.addRule(RelativeLayout.ABOVE, rightColumn.getId());
        divParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.dividerView.setLayoutParams(divParams);
        this.dividerView.setBackgroundNormalIds(R.drawable.browser_menu_image_bg, QBResource.COLOR_DEFAULT);
        this.contentLayout.addView(this.dividerView);

        this.bottomRow = new MenuRowLayout(this.getContext(), this.sidePadding, this.topPadding, 0);
        this.bottomRow.setId(10);
        RelativeLayout.LayoutParams row01Params = new RelativeLayout.LayoutParams(getMenuOffsetX(1), bottomRowHeight);
        row01Params.addRule(RelativeLayout.ABOVE, this.dividerView.getId());
        row01Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.bottomRow.setLayoutParams(row01Params);
        this.bottomRow.setBackgroundIds(R.drawable.browser_menu_image_bg, QBResource.COLOR_DEFAULT);
        // The toggle row's top padding depends on the mode, and headTopMargin below uses the wide
        // padding value.
        if (wide)
            bottomRow.setPadding(0, bottomPaddingWide, 0, 0);
        else
            bottomRow.setPadding(0, bottomPaddingNarrow, 0, 0);

        // The toggle row takes at most the first four ids, for example 108, 109, 110 and 111.
        childCount = childCount < 4 ? childCount : 4;

        for (int i = 0; i < childCount; i++) {
            // Type-4 items carry a Boolean tag set to true, which refreshItems reads to choose
            // their pressed-state artwork.
            item = createItem((byte) 4);
            if (item == null)
                continue;
            if (i == 0)
                this.focusTarget = item;
            this.menuItems.add(item);
            item.setId(this.itemIds.get(i));
            setItemLabel(item, getItemIconRes(item.getId()));
            this.bottomRow.addItem(item);
        }
        if (bottomRow.getItemCount() > 0) {
            bottomRow.arrangeItems();
        }
        this.contentLayout.addView(this.bottomRow);
        // Registers for head-image, login and settings-refresh callbacks only when not already
        // registered, so building again does not add duplicates. onDetachedFromWindow removes all
        // three.
        if (!isRegistered) {
            BrowserEngine.getInstance().getAccountService().addHeadImageListener((AccountManager.HeadImageListener) this);
            BrowserEngine.getInstance().getAccountService().addLoginListener((AccountManager.LoginListener) this);
            BrowserEngine.getInstance().getPublicSettingManager().addRefreshListener(this);
            isRegistered = true;
        }
        headerLayout = new QBLinearLayout(this.getContext());
        RelativeLayout.LayoutParams titleLParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (wide) {
            titleLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (headTopMargin == 0)
                headTopMargin = (this.headerRowHeight >> 1) + bottomPaddingWide - (headSize >> 1);
            titleLParams.topMargin = headTopMargin;
            titleLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleLParams.leftMargin = 0;
        } else {
            titleLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleLParams.addRule(RelativeLayout.ALIGN_LEFT, this.bottomRow.getId());
            // Centres the head over the first of four equal columns. For example, with
            // screenMinSize 720, zero paddings and headSize 60, the result is (720/4 >> 1) - 30 =
            // 90 - 30 = 60.
            headLeftMargin = ((this.screenMinSize - (this.sidePadding << 1) - (this.topPadding * 3)) / 4 >> 1) + this.sidePadding
                    - (this.headSize >> 1);

            titleLParams.leftMargin = headLeftMargin;
        }
        headerLayout.setLayoutParams(titleLParams);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.LEFT | Gravity.TOP);
        contentLayout.addView(headerLayout);

        headView = new MenuHeadView(this.getContext(), wide);
        // Shares id 116 with the account menu item, so a tap on the head runs the same onClick
        // case as that item.
        headView.setId(116);
        headView.setLayoutParams(new ViewGroup.LayoutParams(headSize, headSize));
        headView.setScaleType(ImageView.ScaleType.CENTER);
        headView.setClickable(true);
        headView.setFocusable(true);
        headView.setOnClickListener(this);
        headerLayout.addView(headView);
        nameText = new QBTextView(this.getContext());
        nameText.setId(13);
        {
            int textSize = SkinStrings.getDimensionPixelSize(R.dimen.menu_name_text_size);
            // The width is measured from eight copies of a sample string at the name text size,
            // which fixes nameWidth before any real name is known.
            String name = SkinStrings.getString(R.string.menu_name_width_sample);
            name = name + name + name + name + name + name + name + name;
            nameWidth = (StringUtils.getStringWidth(name, textSize));
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(nameWidth, LayoutParams.MATCH_PARENT);
            itemLayoutParams.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.menu_name_left_margin);
            nameText.setLayoutParams(itemLayoutParams);
            nameText.setPadding(0, SkinStrings.getDimensionPixelSize(R.dimen.menu_name_top_padding), 0, 0);
            nameText.setTextColorNormalIds(R.color.theme_common_color_a5);
            nameText.setTextSize(textSize);
            // Limits the name to one line that is cut with an ellipsis at the end, so a long title
            // cannot grow the header.
            nameText.setLines(1);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            nameText.setHorizontallyScrolling(true);

        }
        nameText.setOnClickListener(this);
        headerLayout.addView(nameText);
        // The name shows only in narrow mode and only when pointItem is set, as updateNameText
        // decides.
        updateNameText(!wide);
        loadHeadImage();
    }

    /**
     * Switches an already built phone layout between wide and narrow by changing layout params in
     * place, mirroring what buildLayout does for each mode. It does nothing before buildMenu, on
     * tablets (where contentLayout stays null), or when the mode is unchanged.
     */
    public void setWideMode(boolean wide) {
        if (this.contentLayout == null || this.isWideLayout == wide)
            return;
        this.isWideLayout = wide;
        if (this.contentLayout.getLayoutParams() != null) {
            int w = wide ? getMenuOffsetX(3) : getMenuOffsetX(1);
            this.contentLayout.getLayoutParams().width = w;
        }
        if (wide) {
            if (this.leftPanel != null && leftPanel.getLayoutParams() != null)
                this.leftPanel.getLayoutParams().width = headSize - panelOffset;
            if (this.imagePanel != null && imagePanel.getLayoutParams() != null)
                this.imagePanel.getLayoutParams().width = imagePanelWidth;
            if (this.headView != null) {
                // The head view's flag chooses which quarter of its outline gets the stroke arc,
                // so it is invalidated to redraw.
                this.headView.isRightAligned = true;
                this.headView.invalidate();
            }
            if (this.bottomRow != null)
                bottomRow.setPadding(0, bottomPaddingWide, 0, 0);
            if (this.headerLayout != null) {
                ViewGroup.LayoutParams params = this.headerLayout.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    // Reuses the cached top margin when it exists. addRule with 0 clears the
                    // narrow mode's ALIGN_LEFT before the head is pinned to the parent's left
                    // edge.
                    if (headTopMargin == 0)
                        headTopMargin = (this.headerRowHeight >> 1) + bottomPaddingWide - (headSize >> 1);
                    ((RelativeLayout.LayoutParams) params).topMargin = headTopMargin;
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_LEFT, 0);
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ((RelativeLayout.LayoutParams) params).leftMargin = 0;
                }
                updateNameText(false);
            }
        } else {
            if (this.leftPanel != null && leftPanel.getLayoutParams() != null)
                this.leftPanel.getLayoutParams().width = 0;
            if (this.imagePanel != null && imagePanel.getLayoutParams() != null)
                this.imagePanel.getLayoutParams().width = 0;
            if (this.headView != null) {
                this.headView.isRightAligned = false;
                this.headView.invalidate();
            }
            if (this.bottomRow != null)
                bottomRow.setPadding(0, bottomPaddingNarrow, 0, 0);
            if (this.headerLayout != null) {
                ViewGroup.LayoutParams params = this.headerLayout.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).topMargin = 0;
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_LEFT, this.bottomRow.getId());
                    if (headLeftMargin == 0)
                        headLeftMargin = ((this.screenMinSize - (this.sidePadding << 1) - (this.topPadding * 3)) / 4 >> 1) + this.sidePadding
                                - (this.headSize >> 1);
                    ((RelativeLayout.LayoutParams) params).leftMargin = headLeftMargin;

                }
                updateNameText(true);
            }
        }
        // The widths and rules above only change layout params, so a new layout pass is needed for
        // them to take effect.
        this.contentLayout.requestLayout();

    }

    /**
     * Stores the item and shows its name unless the device is landscape with a short side over
     * 320. For example, a landscape screen with a short side of 480 hides the name, while a short
     * side of 320 keeps it.
     */
    public void setPointItem(PointDocumentItem pointItem) {
        this.pointItem = pointItem;
        int screenW = Math.min(GdiMeasureImpl.getScreenHeight(MttApplication.sContext),
                GdiMeasureImpl.getScreenWidth(MttApplication.sContext));
        boolean isWidth = ActivityUtils.isLandscape() && screenW > 320 ? true : false;
        this.updateNameText(!isWidth);

    }

    /**
     * Shows pointItem's title at nameWidth only when visibility is requested and pointItem is set.
     * Every other case collapses the name to zero width, empties it and makes it unclickable. On
     * tablets, or before nameText exists, it does nothing.
     */
    private void updateNameText(boolean visable) {
        if (this.nameText == null || isTablet)
            return;
        if (visable) {
            if (this.pointItem != null) {
                this.nameText.getLayoutParams().width = this.nameWidth;
                this.nameText.setText(pointItem.title);
                this.nameText.setVisibility(VISIBLE);
                this.nameText.setClickable(true);
                this.nameText.setFocusable(true);
            } else {
                this.nameText.getLayoutParams().width = 0;
                this.nameText.setText("");
                this.nameText.setVisibility(INVISIBLE);
                this.nameText.setClickable(false);
                this.nameText.setFocusable(false);
            }
        } else {
            this.nameText.getLayoutParams().width = 0;
            this.nameText.setText("");
            this.nameText.setVisibility(INVISIBLE);
            this.nameText.setClickable(false);
            this.nameText.setFocusable(false);
        }
    }

    /**
     * A logged-in account goes straight to onLoginSuccess. Otherwise the default head is shown at
     * once, dimmed at night, and onLoginSuccess runs again 400 ms later, which shows the account
     * head if login has finished by then.
     */
    public void loadHeadImage() {
        if (headView == null)
            return;
        if (AccountManager.hasLoggedInAccount()) {
            this.onLoginSuccess();
        } else {
            BitmapDrawable defaultDrawale = new BitmapDrawable(this.getResources(), SkinStrings.getBitmap(R.drawable.menu_head,
                    headBitmapSize, headBitmapSize));
            if (BrowserEngine.getInstance().getSkinManager().isNightMode())
                defaultDrawale.setAlpha(127);
            headView.superSetImageDrawable(defaultDrawale);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoginSuccess();
                }

            }, 400);
        }
    }

    /**
     * Does nothing until buildMenu has picked a focus target.
     */
    public void requestFirstFocus() {
        if (this.focusTarget != null)
            this.focusTarget.requestFocus();
    }

    /**
     * Creates one of four item styles: 1 is a tablet icon with a label, 2 is a text-only tablet
     * item, 3 is a phone block icon with a label, and 4 is a phone toggle icon. Any other type
     * returns null, and every caller skips null items.
     */
    private QBImageTextView createItem(byte itemType) {
        QBImageTextView item = null;
        switch (itemType) {
            case 1:
                item = new QBImageTextView(this.getContext());
                item.setLayoutParams(new LayoutParams(0, compactItemHeight));
                item.setLayoutMode(2);
                item.setBackgroundIds(0, 0, 0, R.color.theme_common_color_d3);
                item.setContentGravity(Gravity.CENTER);
                item.setImageSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                item.setImageScaleType(QBImageTextView.ImageScaleType.CENTER);
                item.setTextLayoutSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                item.setTextMargins(0, this.mainTopMargin, 0, 0);
                item.setTextColorIds(R.color.theme_common_color_c1, R.color.theme_menu_item_text_pressed, 0, (byte) 127);
                item.setTextSizePx(mainLabelSize);
                item.updateLayout();
                item.setPressedEffectEnabled(true);
                item.setClickable(true);
                item.setFocusable(true);
                item.setOnClickListener(this);
                break;
            case 2:
                item = new QBImageTextView(this.getContext());
                // Weight 1 splits a two-item tablet row equally between its items.
                item.setLayoutParams(new LayoutParams(0, rowItemHeight, 1.0f));
                item.setLayoutMode(2);
                item.setContentGravity(Gravity.CENTER);
                item.setBackgroundIds(0, 0, 0, R.color.theme_common_color_d3);
                item.setImageVisibility(View.GONE);
                item.setTextLayoutSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                item.setTextColorIds(R.color.theme_common_color_c1, R.color.theme_menu_item_text_pressed, 0, (byte) 127);
                item.setTextSizePx(subLabel);
                item.updateLayout();
                item.setPressedEffectEnabled(true);
                item.setFocusable(true);
                item.setClickable(true);
                item.setOnClickListener(this);
                break;
            case 3:
                item = new QBImageTextView(this.getContext());
                item.setLayoutParams(new LayoutParams(0, thirdItemHeight));
                item.setLayoutMode(2);
                item.setContentGravity(Gravity.CENTER);
                item.setBackgroundIds(0, 0, 0, R.color.theme_common_color_d3);
                // Icons are drawn at a fixed iconSize square, and keepImageSize is set after
                // updateLayout.
                item.setImageSize(iconSize, iconSize);
                item.setImageScaleType(QBImageTextView.ImageScaleType.FIT_XY);
                item.setTextLayoutSize(LayoutParams.WRAP_CONTENT, iconBoxHeight);
                item.setTextGravity(Gravity.CENTER);
                item.setTextMargins(0, iconTopMargin, 0, 0);
                item.setTextColorIds(R.color.theme_common_color_c1, 0, 0, (byte) 127);
                item.setTextSizePx(itemTextSize);
                item.updateLayout();
                item.getQBViewResourceManager().keepImageSize = true;
                item.setPressedEffectEnabled(true);
                item.setFocusable(true);
                item.setClickable(true);
                item.setOnClickListener(this);
                break;
            case 4:
                item = new QBImageTextView(this.getContext());
                item.setLayoutParams(new LayoutParams(0, headerRowHeight));
                item.setLayoutMode(2);
                item.setContentGravity(Gravity.CENTER);
                // The toggle is an icon only: the image fills a square as tall as the row and the
                // text is hidden.
                item.setImageSize(this.headerRowHeight, this.headerRowHeight);
                item.setImageScaleType(QBImageTextView.ImageScaleType.FIT_XY);
                item.setTextVisibility(View.GONE);
                item.updateLayout();
                item.getQBViewResourceManager().keepImageSize = true;
                item.setPressedEffectEnabled(true);
                item.setFocusable(true);
                item.setClickable(true);
                item.setOnClickListener(this);
                // This Boolean tag is what marks a toggle for refreshItems. Items without it are
                // treated as unchecked and get the plain artwork.
                item.setTag(Boolean.valueOf(true));
        }

        return item;
    }

    /**
     * Passes the normal drawable and the tint id as the first two image ids, with 127 as the final
     * argument.
     */
    private static void setItemTint(QBImageTextView item, int n, int s) {
        item.setImageIds(n, s, 0, 0, 0, (byte) (127));

    }

    /**
     * Same as setItemTint, but the pressed-state drawable goes in the third image slot.
     */
    private static void setItemTintOffset(QBImageTextView item, int n, int s, int off) {
        item.setImageIds(n, s, off, 0, 0, (byte) (127));
    }

    /**
     * Uses the same string for the visible text and the content description, so screen readers
     * read the label.
     */
    private static void setItemLabel(QBImageTextView item, int id) {
        String text = SkinStrings.getString(id);
        item.setText(text);
        item.setContentDescription(text);
    }

    private void setItemSelected(QBImageTextView item, boolean select) {
        if (item == null)
            return;

        item.setSelected(select);
    }

    /**
     * Applies icon artwork to each item by its id, using the current iconTintColor. On tablets,
     * ids 101, 104, 105 and 107 are skipped, because there they sit in text-only rows.
     */
    public void refreshItems() {
        if (this.menuItems == null)
            return;
        int count = this.menuItems.size();
        QBImageTextView item;
        boolean checkState;
        for (int i = 0; i < count; i++) {
            item = this.menuItems.get(i);
            Object tag = item.getTag();
            // Only the type-4 toggles carry a Boolean tag, so only they can reach the
            // pressed-artwork branches of ids 108 to 111. For example, tablet items 108 and 111
            // get the plain "_item" drawables.
            if (tag instanceof Boolean) {
                checkState = (Boolean) tag;
            } else
                checkState = false;
            switch (item.getId()) {
                case 100:
                    setItemTint(item, R.drawable.menu_add_bookmark, iconTintColor);
                    break;
                case 101:
                    if (!isTablet)
                        setItemTint(item, R.drawable.menu_bookmarks, iconTintColor);
                    break;
                case 103:
                    setItemTint(item, R.drawable.menu_save_offline, iconTintColor);
                    break;
                case 104:
                    if (!isTablet)
                        setItemTint(item, R.drawable.menu_settings, iconTintColor);
                    break;
                case 105:
                    if (!isTablet)
                        setItemTint(item, R.drawable.menu_downloads, iconTintColor);
                    break;
                case 106:
                    setItemTint(item, R.drawable.menu_share, iconTintColor);
                    break;
                case 107:
                    if (!isTablet)
                        setItemTint(item, R.drawable.menu_clear_cache, iconTintColor);
                    break;
                case 108:
                    if (checkState) {
                        setItemTintOffset(item, R.drawable.menu_night_mode, iconTintColor, R.drawable.menu_night_mode_pressed);
                    } else
                        setItemTint(item, R.drawable.menu_night_mode_item, iconTintColor);
                    break;
                case 109:
                    if (checkState) {
                        setItemTintOffset(item, R.drawable.menu_no_pic, iconTintColor, R.drawable.menu_no_pic_pressed);
                    } else
                        setItemTint(item, R.drawable.menu_no_pic_item, iconTintColor);
                    break;
                case 110:
                    if (checkState) {
                        setItemTintOffset(item, R.drawable.menu_full_screen, iconTintColor, R.drawable.menu_full_screen_pressed);
                    } else
                        setItemTint(item, R.drawable.menu_full_screen_item, iconTintColor);
                    break;
                case 111:
                    if (checkState) {
                        setItemTintOffset(item, R.drawable.menu_no_history, iconTintColor, R.drawable.menu_no_history_pressed);
                    } else
                        setItemTint(item, R.drawable.menu_no_history_item, iconTintColor);
                    break;
                case 115:
                    setItemTint(item, R.drawable.menu_eye_protect, iconTintColor);
                    break;
                case 117:
                    setItemTint(item, R.drawable.menu_rotation_lock, iconTintColor);
                    break;
            }
        }
    }

    /**
     * get the label string res id of a menu item
     */
    private int getItemIconRes(int id) {
        int res = 0;
        switch (id) {
            case 100:
                res = R.string.menu_add_bookmark;
                break;
            case 101:
                res = R.string.menu_bookmarks;
                break;
            case 102:
                res = R.string.menu_history;
                break;
            case 103:
                res = R.string.menu_save_offline;
                break;
            case 104:
                res = R.string.menu_settings;
                break;
            case 105:
                res = R.string.menu_downloads;
                break;
            case 106:
                res = R.string.menu_share;
                break;
            case 107:
                res = isTablet ? R.string.menu_clear_cache_pad : R.string.menu_clear_cache;
                break;
            case 108:
                res = R.string.menu_night_mode;
                break;
            case 109:
                res = R.string.menu_no_image;
                break;
            case 110:
                res = R.string.menu_full_screen;
                break;
            case 111:
                res = R.string.menu_incognito;
                break;
            case 112:
                res = R.string.menu_files;
                break;
            case 113:
                res = R.string.menu_more_settings;
                break;
            case 114:
                res = R.string.menu_video;
                break;
            case 115:
                res = R.string.menu_eye_protect;
                break;
            case 116:
                res = R.string.menu_account;
                break;
            case 117:
                res = R.string.menu_rotation_lock;
                break;
        }
        return res;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (BrowserMenu.getIsAnimation())
            return result;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                && BrowserMenu.isShowing()) {
            BrowserEngine.getInstance().dismissMenu(true);
        } else
            result = super.dispatchKeyEvent(event);

        return result;
    }

    /**
     * update enable state & highlight
     */
    public void updateItemStates(BrowserPage data) {

        for (QBImageTextView item : this.menuItems) {
            item.setEnabled(true);
            item.setFocusable(true);
            ViewHelper.setAlpha(item, 1.0f);
            if (item.getId() == 117) {
                // The rotation item is selected whenever the stored rotate value is not 1.
                setItemSelected(item, (BootSettings.getInstance().getRotate() != 1));
            } else if (item.getId() == 106) {
                // Share is disabled when the page reports can(9) as false. Only the enabled path
                // clears its red dot.
                if (data != null && !(data.can(9))) {
                    item.setEnabled(false);
                    item.setFocusable(false);
                    ViewHelper.setAlpha(item, 0.5f);

                } else
                    item.showRedDot(false);
            } else if (item.getId() == 100 && data != null && !(data.can(1))) {
                item.setEnabled(false);
                item.setFocusable(false);
                ViewHelper.setAlpha(item, 0.5f);

            } else if (item.getId() == 110) {
                // Full-screen can be disabled by the page, but its selected state still follows
                // the stored hide-bottom setting either way.
                if ((data != null) && !(data.can(4))) {
                    item.setEnabled(false);
                    item.setFocusable(false);
                    ViewHelper.setAlpha(item, 0.5f);
                }
                setItemSelected(item, BootSettings.getInstance().isHideBottom());

            } else if (item.getId() == 109) {
                if ((data != null) && !(data.can(5))) {
                    item.setEnabled(false);
                    item.setFocusable(false);
                    ViewHelper.setAlpha(item, 0.5f);

                }
                // The no-image toggle is selected when the settings say images are not loaded.
                setItemSelected(item, !(BrowserEngine.getInstance().getPublicSettings().isLoadImage()));
            } else if (item.getId() == 114) {
                PublicSettings mPublicSettings = BrowserEngine.getInstance().getPublicSettings();
                if (mPublicSettings != null && (BrowserEngine.getInstance().getAccountService().isLogined()))
                    mPublicSettings.setUnloginTip(false);
                // Shows the dot or badge when any download task matches that flag, or when there
                // is a new video.
                boolean ret = BrowserEngine.getInstance().getDownloadTaskManager().countTasksWithFlag(false, 262144) > 0;
                boolean hasNewVideo = VideoStatus.hasNewVideo();
                if (isTablet)
                    item.showBadgeAt(ret || hasNewVideo, null, 0, SkinStrings.getDimension(R.dimen.menu_badge_offset), 3);
                else
                    item.showRedDot(ret || hasNewVideo);

            } else if (item.getId() == 103 && (data != null) && !(data.can(7))) {
                item.setEnabled(false);
                item.setFocusable(false);
                ViewHelper.setAlpha(item, 0.5f);

            } else if (item.getId() == 104) {
                PublicSettings publicSettings = BrowserEngine.getInstance().getPublicSettings();
                if (publicSettings != null) {
                    if (BrowserEngine.getInstance().getAccountService().isLogined())
                        publicSettings.setUnloginTip(false);
                    // The marker shows only if a new version or a new core is flagged and the
                    // version check has not already recorded it. For example, with isNewVersion
                    // true and isNewVersionByCheck false, the marker shows.
                    boolean shouldShowNewMarker = !publicSettings.isNewVersion() && !publicSettings.isNewCore()
                            ? false : !publicSettings.isNewVersionByCheck();
                    // Caches the settings bubble flag for onClick, which clears it when the
                    // settings item is opened.
                    this.featureEnabled = publicSettings.isShowBubbleOnSettingMenu();
                    if (shouldShowNewMarker || featureEnabled == true) {
                        if (this.isTablet)
                            item.showBadgeAt(true, null, 0, SkinStrings.getDimension(R.dimen.menu_badge_offset), 3);
                        else
                            item.showRedDot(true);
                    } else {
                        if (this.isTablet)
                            item.showBadgeAt(false, null, 0, SkinStrings.getDimension(R.dimen.menu_badge_offset), 3);
                        else
                            item.showRedDot(false);
                    }

                }
            } else if (item.getId() == 105) {
                // Any unfinished downloads put the count in the badge text, for example "3".
                // Otherwise the red dot is cleared.
                int dlg = BrowserEngine.getInstance().getDownloadTaskManager().getUnfinishedTasks(false).size();
                if (dlg > 0) {
                    if (this.isTablet)
                        item.showBadgeAt(true, "" + dlg, 0, SkinStrings.getDimension(R.dimen.menu_badge_offset), 3);
                    else
                        item.showBadge(true, "" + dlg);
                } else if (dlg < 0) {
                    item.showRedDot(true);
                } else {
                    item.showRedDot(false);
                }
            } else if (item.getId() == 111) {
                setItemSelected(item, BrowserEngine.getInstance().getPublicSettings().isIncognito());
            } else if (item.getId() == 108) {

                setItemSelected(item, BrowserEngine.getInstance().getSkinManager().isNightMode());
            } else if (item.getId() == 115) {

                // The eye-protect dot stays until the flag is cleared, which onClick does for item
                // 115.
                boolean a = BrowserEngine.getInstance().getPublicSettings().isProtectEyeFirstFlag();
                if (a) {
                    if (this.isTablet)
                        item.showBadgeAt(a, null, 0, SkinStrings.getDimensionPixelSize(R.dimen.menu_badge_offset), 3);
                    else
                        item.showRedDot(true);
                } else {
                    item.showRedDot(false);
                }

            }
        }

    }

    /**
     * show the cache size before clearing it
     */
    private void showCacheToast() {
        CacheInfo cacheInfo = CacheManager.getInstance().getCacheInfo();
        long cacheSize = cacheInfo.getCacheSize() + cacheInfo.getDatabaseSize() + cacheInfo.getStorageSize();

        // Integer division truncates to whole kilobytes before any threshold is checked.
        cacheSize = cacheSize / 1024;
        String prefix = null;
        String suffix = null;
        if (cacheSize < 200)
            return;

        if (cacheSize < 1024) {
            prefix = "" + cacheSize;
            suffix = SkinStrings.getString(R.string.menu_cache_kb);
        } else {
            double newSize = cacheSize;
            newSize = newSize / 1024;
            prefix = new DecimalFormat("0.0").format(newSize);
            suffix = SkinStrings.getString(R.string.menu_cache_mb);
        }
        Context context = getContext();
        if (context == null)
            return;
        // Any exception from building or showing the toast is swallowed, so a failed toast never
        // stops the cache clear that follows.
        try {
            Toast.makeText(context, SkinStrings.getString(R.string.menu_cache_freed) + prefix + suffix, android.widget.Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {

        // Discards whatever focusables were collected before this view, so the list starts with
        // this menu's own focusable children.
        views.clear();
        super.addFocusables(views, direction, focusableMode);

    }

    @Override
    public void switchSkin() {
        super.switchSkin();
        if (this.isTablet) {
            Drawable drawable = SkinStrings.getDrawable(R.drawable.theme_browser_menu_bg_drawable);
            if (drawable != null) {
                if (this.backgroundPadding == null) {
                    this.backgroundPadding = new Rect();
                }
                drawable.getPadding(backgroundPadding);
            }
            setBackgroundDrawable(drawable);
        }
        if (this.bottomRow != null) {
            // Padding comes from the current orientation here, not from isWideLayout.
            bottomRow.setPadding(0, ActivityUtils.isLandscape() ? bottomPaddingWide : bottomPaddingNarrow, 0, 0);
        }
        if (this.rightColumn != null) {
            this.rightColumn.setPadding(0, 0, 0, 0);
        }

        if (!(BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive())) {
            iconTintColor = (R.color.theme_common_color_c1);
        } else {
            iconTintColor = (0);
        }
        if (dividerPaint != null) {
            dividerPaint.setColor(SkinStrings.getColor(R.color.theme_common_color_item_line));
        }
        loadHeadImage();
        this.refreshItems();

    }

    /**
     * Sends each non-null listener a JSON text for the share action, with keys added only for
     * non-empty fields. For example, a bundle with only the url "a" yields
     * {"currentMenu":"MENU_ID_SHARE","url":"a"}, and a null bundle yields only the currentMenu
     * key. The boolean the listeners return is ignored.
     */
    private void notifyShare(BrowserPage mBundle, ShareBundle shareBundle) {
        if (menuClickListeners == null)
            return;
        final int count = menuClickListeners.size();
        for (int i = 0; i < count; i++) {
            MenuClickListener l = menuClickListeners.get(i);
            if (l != null) {
                String result = "{\"currentMenu\":\"MENU_ID_SHARE\"";
                if (shareBundle != null) {
                    String url = shareBundle.getUrl();
                    String title = shareBundle.getTitle();
                    String description = shareBundle.getDescription();
                    String imgUrl = shareBundle.getImageUrl();
                    String imgTitle = shareBundle.getImageTitle();
                    // JSONObject.quote adds the surrounding quotes and escapes the value, which
                    // keeps the hand-built JSON well formed whatever the page text contains.
                    if (!TextUtils.isEmpty(url))
                        result += ",\"url\":" + JSONObject.quote(url);
                    if (!TextUtils.isEmpty(title))
                        result += ",\"title\":" + JSONObject.quote(title);
                    if (!TextUtils.isEmpty(description))
                        result += ",\"description\":" + JSONObject.quote(description);
                    if (!TextUtils.isEmpty(imgUrl))
                        result += ",\"img_url\":" + JSONObject.quote(imgUrl);
                    if (!TextUtils.isEmpty(imgTitle))
                        result += ",\"img_title\":" + JSONObject.quote(imgTitle);
                }
                result += "}";
                l.OnMenuClick(result);
            }

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        if (isRegistered) {
            isRegistered = false;
            BrowserEngine.getInstance().getAccountService().removeHeadImageListener(this);
            BrowserEngine.getInstance().getAccountService().removeLoginListener((AccountManager.LoginListener) this);
            BrowserEngine.getInstance().getPublicSettingManager().removeRefreshListener(this);

        }
        super.onDetachedFromWindow();
    }

    /**
     * click action
     */
    @Override
    public void onClick(View v) {
        BrowserMenu.getInstance().setHardMenuKeyState(false);
        BrowserMenu.getInstance().hide(false);

        int rid = v.getId();

        switch (rid) {
            // The name text (13) and the head view or account item (116) open the account page
            // with the same bundle. A point item with status 1 is first moved to status 3, and the
            // name is hidden.
            case 13:
            case 116: {
                StatCollector.getInstance().collect(55);
                if (pointItem != null && pointItem.status == 1) {
                    pointItem = PointDocumentManager.getInstance().updateStatus(pointItem, 3);
                    updateNameText(false);
                }
                Bundle bundle = new Bundle();
                bundle.putInt(SkinStrings.getString(R.string.account_page_user_action), SkinStrings.getInteger(R.integer.user_center_open_account_page));
                FunctionWindowManager.getInstance().openWindow(134, bundle);
                StatManager.getInstance().userBehaviorStatistics("N6");
                break;
            }
            case 100: {
                StatCollector.getInstance().collect(51);

                // Opens the window with the page's url and title only when there is a current
                // page. The statistic is recorded either way.
                BrowserPage data = BrowserEngine.getInstance().getCurrentPage();
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_url", data.getUrl());
                    bundle.putString("key_title", data.getTitle());
                    bundle.putInt("bm_key_from_where", 1);
                    FunctionWindowManager.getInstance().openWindow(101, bundle);

                }
                StatManager.getInstance().userBehaviorStatistics("N10");
                break;
            }
            case 101:
                StatCollector.getInstance().collect(52);
                FunctionWindowManager.getInstance().openWindow(101);
                StatManager.getInstance().userBehaviorStatistics("N9");
                break;
            case 102: {
                StatCollector.getInstance().collect(53);
                Bundle bundle = new Bundle();
                bundle.putInt("his_key_from_where", 0);
                FunctionWindowManager.getInstance().openWindow(103, bundle);
                StatManager.getInstance().userBehaviorStatistics("N7");
                break;
            }
            case 103: {
                StatManager.getInstance().userBehaviorStatistics("H101");
                StatCollector.getInstance().collect(54);
                BrowserPage data = BrowserEngine.getInstance().getCurrentPage();
                // The page is saved only if it allows can(7). With no page the url is empty, and
                // the saved-path lookup decides only whether the extra statistic is recorded.
                if (data != null && data.can(7)) {
                    BrowserEngine.getInstance().savePage();
                }
                String url = data != null ? data.getUrl() : "";
                if (!TextUtils.isEmpty(BrowserEngine.getInstance().getPageSaver().getSavedPath(url))) {
                    StatManager.getInstance().userBehaviorStatistics("H108");
                }
                break;
            }
            case 104:
                StatCollector.getInstance().collect(59);
                FunctionWindowManager.getInstance().openWindow(104);
                // Clears the settings bubble only if the last updateItemStates found it set.
                if (featureEnabled == true)
                    BrowserEngine.getInstance().getPublicSettings().setShowBubbleOnSettingMenu(false);
                if (isTablet) {
                    StatManager.getInstance().userBehaviorStatistics("ARACD");
                }
                StatManager.getInstance().userBehaviorStatistics("N8");
                break;
            case 105:
                StatCollector.getInstance().collect(56);
                FunctionWindowManager.getInstance().openWindow(102);
                StatManager.getInstance().userBehaviorStatistics("N12");
                break;
            case 106: {
                StatCollector.getInstance().collect(57);
                StatManager.getInstance().userBehaviorStatistics("N5");
                // Listeners are notified before the share runs, even when the bundle is null. A
                // null bundle shows a toast instead of sharing, and with no current page nothing
                // happens.
                BrowserPage mb = BrowserEngine.getInstance().getCurrentPage();
                if (mb != null) {
                    ShareBundle shareBundle = mb.getShareBundle();
                    this.notifyShare(mb, shareBundle);
                    if (shareBundle != null) {
                        X5ShareHelper x5ShareHelper = BrowserEngine.getInstance().getX5ShareHelper();
                        if (x5ShareHelper != null) {
                            x5ShareHelper.share(shareBundle, "a");
                        } else {
                            BrowserEngine.getInstance().share(shareBundle);
                        }
                    } else
                        Toast2.show(R.string.menu_nothing_to_share, Toast.LENGTH_SHORT);
                }
                break;
            }
            case 107:
                StatCollector.getInstance().collect(58);
                // The toast runs before clearCache so that it reports the size that is about to be
                // freed.
                showCacheToast();
                StatManager.getInstance().userBehaviorStatistics("N141");
                BrowserEngine.getInstance().clearCache();
                break;
            case 108: {
                // The current night state is captured when the click happens. Confirming the
                // dialog applies the last saved skin when it was night, or the "night_mode" skin
                // otherwise.
                final boolean isNight = BrowserEngine.getInstance().getSkinManager().isNightMode();
                QbActivityBase activity = FunctionWindowManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    // Uses the full-screen dialog style when the window is full screen, otherwise
                    // the plain style.
                    int themeId = !WindowFlagsManager.isFullScreen((Window) null) ? R.style.menu_switch_skin_dialog : R.style.menu_switch_skin_dialog_fullscreen;
                    SwitchSkinTip dialog = new SwitchSkinTip(activity, isNight, new SwitchSkinTip.Callback() {
                        @Override
                        public void onConfirm(SwitchSkinTip switchSkinTip) {
                            if (isNight) {
                                String skinName = BrowserEngine.getInstance().getPublicSettings().getLastSkinName();
                                BrowserEngine.getInstance().getSkinManager().applySkinById(skinName, 0);
                                StatCollector.getInstance().collect(60);
                            } else {
                                BrowserEngine.getInstance().getSkinManager().applySkinById("night_mode", 0);
                                StatCollector.getInstance().collect(61);
                            }
                            StatManager.getInstance().userBehaviorStatistics("N142");
                        }
                    }, themeId);
                    dialog.show(isNight);
                }
                break;
            }
            case 109: {
                boolean loadImage = BrowserEngine.getInstance().getPublicSettings().isLoadImage();
                if (loadImage)
                    StatCollector.getInstance().collect(62);
                else
                    StatCollector.getInstance().collect(63);
                // If images were loading this offers the no-image choices, else turns images on.
                MobileDataManager.getInstance().applyDataChoice(!loadImage, true);
                StatManager.getInstance().userBehaviorStatistics("N206");
                break;
            }
            case 110:
                // Requests or cancels UI state 16 depending on whether the bottom bar is currently
                // hidden, so each click flips it.
                if (!BootSettings.getInstance().isHideBottom()) {
                    StatCollector.getInstance().collect(64);
                    BrowserEngine.getInstance().getUIStateService().requestState(null, 16);
                } else {
                    StatCollector.getInstance().collect(65);
                    BrowserEngine.getInstance().getUIStateService().cancelState(null, 16);
                }
                StatManager.getInstance().userBehaviorStatistics("N131");
                break;
            case 111: {
                // current holds the new incognito value. The toast and statistic matching it are
                // issued before the manager applies it.
                boolean current = !BrowserEngine.getInstance().getPublicSettings().isIncognito();
                if (current) {
                    Toast2.showText(SkinStrings.getString(R.string.menu_incognito_on), 1);
                    StatCollector.getInstance().collect(350);
                } else {
                    Toast2.showText(SkinStrings.getString(R.string.menu_incognito_off), 1);
                    StatCollector.getInstance().collect(351);
                }

                BrowserEngine.getInstance().getIncognitoManager().setIncognito(current);
                StatManager.getInstance().userBehaviorStatistics("H122");
                break;
            }
            case 112:
                StatCollector.getInstance().collect(67);
                FunctionWindowManager.getInstance().openWindow(105);
                StatManager.getInstance().userBehaviorStatistics("N11");
                break;
            case 113: {
                StatCollector.getInstance().collect(68);
                Bundle bundle = new Bundle();
                bundle.putInt("ViewID", 7);
                FunctionWindowManager.getInstance().openWindow(104, bundle);
                StatManager.getInstance().userBehaviorStatistics("N145");
                break;
            }
            case 114: {
                // Opens the window only when a video data manager exists. Otherwise it shows a
                // no-service toast.
                if (BrowserEngine.getInstance().getVideoDataManager() != null) {
                    FunctionWindowManager.getInstance().openWindow(112);
                    StatManager.getInstance().userBehaviorStatistics("N309");
                    break;
                }
                Toast2.show(R.string.menu_no_video_service, Toast.LENGTH_SHORT);
                break;
            }
            case 115: {
                StatCollector.getInstance().collect(69);
                // Switches the eye-protect mode and clears the first-use flag that drives this
                // item's red dot.
                JarPluginManager.getInstance().getEyeProtectController().switchMode();
                StatManager.getInstance().userBehaviorStatistics("N146");
                BrowserEngine.getInstance().getPublicSettings().setProtectEyeFirstFlag(false);
                break;
            }
            case 117: {
                // A rotate value other than 1 becomes 1 and the orientation is requested.
                // Otherwise the value becomes 3 in landscape or 2 in portrait and the request is
                // released.
                if (BootSettings.getInstance().getRotate() != 1) {
                    Toast2.showText(SkinStrings.getString(R.string.menu_rotation_locked), 1);
                    BootSettings.getInstance().setRotate(1);
                    BrowserEngine.getInstance().getScreenRotateManager().requestOrientation(null, 5, 1);
                } else {
                    Toast2.showText(SkinStrings.getString(R.string.menu_rotation_unlocked), 1);
                    boolean isLandscape = ActivityUtils.isLandscape();
                    BootSettings.getInstance().setRotate(isLandscape ? 3 : 2);
                    BrowserEngine.getInstance().getScreenRotateManager().releaseOrientation(null, 5, 1);

                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onLoginSuccess() {
        if (this.headView == null)
            return;
        Bitmap head;
        AccountInfo mUserInfo = BrowserEngine.getInstance().getAccountService().getAccountInfo();
        if ((mUserInfo != null && mUserInfo.isLogined()))
            head = BrowserEngine.getInstance().getAccountService().getHeadBitmap(false, headBitmapSize, 0);
        else
            head = SkinStrings.getBitmap(R.drawable.menu_head, headBitmapSize, headBitmapSize);
        BitmapDrawable headDrawable = new BitmapDrawable(this.getResources(), head);
        if (BrowserEngine.getInstance().getSkinManager().isNightMode()) {
            // At night the head is drawn at alpha 127 of 255, roughly half opacity.
            headDrawable.setAlpha(127);
        }
        headView.superSetImageDrawable(headDrawable);
    }

    @Override
    public void onLoginFailed(int reason, String msg) {

    }

    @Override
    public void onHeadImageLoaded(String urlStr, byte[] imageData) {
        if (this.headView == null || TextUtils.isEmpty(urlStr))
            return;
        final Bitmap bitmap = BrowserEngine.getInstance().getAccountService().getHeadBitmap(false, headBitmapSize, 1);
        if (bitmap == null || bitmap.isRecycled())
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable headDrawable = new BitmapDrawable(getResources(), bitmap);
                if (BrowserEngine.getInstance().getSkinManager().isNightMode()) {
                    headDrawable.setAlpha(127);
                }
                BrowserMenuView.this.headView.superSetImageDrawable(headDrawable);
            }

        });
    }

    @Override
    public void onRefresh() {
        loadHeadImage();
    }

    /**
     * Skips a listener that is already present, so notifyShare calls each listener once per share.
     */
    public void addMenuClickListener(MenuClickListener listener) {
        if (!menuClickListeners.contains(listener))
            menuClickListeners.add(listener);
    }

    public void removeMenuClickListener(MenuClickListener listener) {
        menuClickListeners.remove(listener);
    }

    /**
     * Draws a filled circle behind the head image, with a stroked quarter arc on its outline.
     */
    private class MenuHeadView extends QBImageView {

        private int viewWidth;
        private int viewHeight;
        private Paint strokePaint;
        private Paint fillPaint;
        private RectF arcBounds;
        boolean isRightAligned;

        public MenuHeadView(Context context, boolean wide) {
            super(context);
            // Starts in the same mode as the layout. setWideMode flips the flag later.
            this.isRightAligned = wide;
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(SkinStrings.getColor(R.color.menu_head_view_bg_color));

            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(SkinStrings.getColor(R.color.menu_head_view_bottom_edge_color));

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w < 1 || h < 1)
                return;
            this.viewWidth = w;
            this.viewHeight = h;
            if (this.arcBounds == null) {
                this.arcBounds = new RectF(1, 1, this.viewWidth - 1, this.viewHeight - 1);
            } else {
                this.arcBounds.right = this.viewWidth - 1;
                this.arcBounds.bottom = this.viewHeight - 1;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (this.viewWidth > 0 && this.viewHeight > 0 && this.arcBounds != null) {
                // The radius is half the shorter side minus one. For example, a 60 by 60 view
                // gives a circle of radius 29 at (30, 30).
                int radius = (Math.min(this.viewWidth, this.viewHeight) >> 1) - 1;

                canvas.drawCircle( this.viewWidth >> 1,  this.viewHeight >> 1, radius, this.fillPaint);
                if (!(isRightAligned)) {
                    // Angles run clockwise from three o'clock: 45 to 135 degrees strokes the
                    // bottom quarter, and 315 to 45 degrees strokes the right quarter.
                    canvas.drawArc(this.arcBounds, 45, 90, false, this.strokePaint);
                } else {
                    canvas.drawArc(this.arcBounds, 270 + 45, 90, false, this.strokePaint);
                }
            }

            // The image is drawn after the circle, so it sits on top of it.
            super.onDraw(canvas);
        }

        @Override
        public void switchSkin() {
            super.switchSkin();
            this.fillPaint.setColor(SkinStrings.getColor(R.color.menu_head_view_bg_color));
        }

    }

    /**
     * Receives the JSON text built by notifyShare.
     */
    public interface MenuClickListener {
        public boolean OnMenuClick(String result);
    }

    /**
     * Shortcut result callback that keeps the url and title of the page being added.
     */
    public static class ShareResultListener implements ShortcutCallback {
        private String url;
        private String title;

        public ShareResultListener(String url, String title, int size) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onResult(String info, String pureTextInfo, String iconUrl, boolean result) {
            // A failed result or an empty info string shows the failure toast and adds nothing.
            if (!(result) || StringUtils.isEmpty(info)) {
                Toast2.show(R.string.shortcut_failed, Toast.LENGTH_SHORT);
            } else {
                // The home page url, compared without case, gets its own toast instead of a
                // shortcut.
                if ("qb://home".equalsIgnoreCase(url)) {
                    Toast2.show(R.string.shortcut_home_page, Toast.LENGTH_SHORT);
                } else {
                    // Uses the stored title when it is not empty, otherwise falls back to the pure
                    // text info from the result.
                    String urlTitle = (!(StringUtils.isEmpty(title)) ? title : pureTextInfo);
                    ShortcutManager.getInstance().addShortcut(urlTitle, url);
                }

            }

        }

    }


}
