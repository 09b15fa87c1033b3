/*
 * Lays out episode numbers as a fixed grid of cells under a range title, reusing the same cells
 * for each page of episodes. rebuildGrid creates pageSize / columnCount rows of columnCount
 * MenuItemView cells. setEpisodes rebuilds only when compact mode or the static page size has
 * changed; it then resets, fills, greys and hides cells and sizes the container with
 * heightForCount. Clicks arrive through onItemClick and are posted to a main-looper handler, which
 * greys the clicked cell and tells the presenter. columnCount and pageSize are static, so
 * setColumnCount affects every panel and takes effect on each panel's next setEpisodes.
 */
package com.tencent.mtt.browser.episode.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

/**
 * 剧集选集面板
 */
public class EpisodeGridPanel extends EpisodeBaseView {

    /**
     * These sizes are read once when the class loads; heightForCount and rebuildGrid both depend
     * on them.
     */
    public static final int titleHeight = SkinStrings.getDimensionPixelSize(R.dimen.video_episode_grid_title_height);
    public static final int rowHeight = BrowserEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.video_episode_grid_cell_height);
    public static final int titleBottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_text_top_margin);
    public static final int titleTopMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_small);

    private ArrayList<MenuItemView> episodeViews = new ArrayList<MenuItemView>();

    private ArrayList<QBLinearLayout> rowLayouts = new ArrayList<QBLinearLayout>();

    /**
     * Shared by every panel; change it through setColumnCount so pageSize stays at five rows'
     * worth of cells.
     */
    public static int columnCount = 3;
    public static int pageSize = columnCount * 5; // max 5 rows
    public boolean compactMode = false;

    /**
     * The page size the current cells were built for; setEpisodes compares it with the static
     * pageSize to decide whether to rebuild.
     */
    int shownPageSize = pageSize;

    private QBTextView titleView;

    private QBLinearLayout rowContainer;

    private Context hostContext;

    public EpisodeGridPanel(Context context, com.tencent.mtt.browser.video.adapter.EpisodeCursorAdapter presenter) {
        super(context);

        hostContext = context;
        this.presenter = presenter;

        rowContainer = new QBLinearLayout(context);
        titleView = new QBTextView(context);

        initLayout();

        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        // Clicks are handed to this main-thread handler: what 1 is a view click, what 2 is the
        // other kind passed to onItemClick.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj instanceof MenuItemView) {
                            MenuItemView clickedView = (MenuItemView) msg.obj;

                            Object tag = ((MenuItemView) msg.obj).getTag();
                            if (tag instanceof H5VideoEpisodeInfo) {
                                H5VideoEpisodeInfo info = (H5VideoEpisodeInfo) tag;
                                // Greys and disables the clicked cell before the presenter reacts,
                                // so it cannot be pressed again; the next setEpisodes re-enables
                                // it through resetItems.
                                clickedView.setChecked(false);
                                clickedView.updateTextColor();
                                clickedView.setTitleColor(SkinStrings.getColor(R.color.theme_common_color_a4));
                                clickedView.setEnabled(false);
                                EpisodeGridPanel.this.presenter.onEpisodeClick(info.mSubId);
                            }

                            // Runs for any MenuItemView click, even one whose tag holds no
                            // episode.
                            onEpisodeClicked();
                        }
                        break;

                    case 2:
                        if (msg.obj instanceof MenuItemView) {
                            MenuItemView clickedView = (MenuItemView) msg.obj;

                            Object tag = ((MenuItemView) msg.obj).getTag();
                            if (tag instanceof H5VideoEpisodeInfo) {
                                H5VideoEpisodeInfo info = (H5VideoEpisodeInfo) tag;
                                EpisodeGridPanel.this.presenter.onEpisodeSelect(info.mSubId);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void initLayout() {

        // Records the mode the grid is built for, so setEpisodes can detect a later change.
        compactMode = ActivityUtils.isCompactMode();

        {
            rowContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            params.leftMargin = 0;
            params.rightMargin = 0;
            rowContainer.setLayoutParams(params);
        }

        rebuildGrid();

        addView(rowContainer);

    }

    /**
     * Clears both lists and the container first, so calling this again replaces the grid instead
     * of adding to it.
     */
    private void rebuildGrid() {

        episodeViews.clear();
        rowLayouts.clear();

        rowContainer.removeAllViews();

        // title
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, titleHeight);
        titleView.setTextColorNormalIds(R.color.theme_common_color_item_text);
        titleView.setTextSize(hostContext.getResources().getDimensionPixelSize(R.dimen.file_bar_text_size));

        params.setMargins(SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size), titleTopMargin, 0, titleBottomMargin);
        rowContainer.addView(titleView, params);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        // On tablets the panel takes 35% of the longer screen side instead of the full width; e.g.
        // 2048 x 1536 gives (int)(2048 * 0.35) = 716 px, and 716 / 3 = 238 px per cell.
        if (ActivityUtils.isPad()) {
            screenWidth = screenWidth > screenHeight ? (int) (screenWidth * 0.35f) : (int) (screenHeight * 0.35f);
        }

        BrowserEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.video_episode_grid_cell_width);
        int paddingRight = 0;
        int paddingInner = 0;
        // With no padding this is the width split evenly; e.g. a 1080 px screen with 3 columns
        // gives 360 px cells.
        int ItemWidth = (screenWidth - paddingRight - paddingInner * (columnCount - 1)) / columnCount;

        // pageSize is always columnCount * 5, so this creates five rows.
        for (int i = 0; i < pageSize / columnCount; i++) {
            QBLinearLayout linearLayout = new QBLinearLayout(hostContext);
            LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(-1, rowHeight, 1);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (i == 4) {
                paramsLinear.bottomMargin = 0;
            } else {
                paramsLinear.bottomMargin = 0;
            }

            rowLayouts.add(linearLayout);
            rowContainer.addView(linearLayout, paramsLinear);
        }

        for (int i = 0; i < pageSize; i++) {

            MenuItemView view = new MenuItemView(i, ItemWidth, columnCount);
            LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(-2, -1, 1);

            // Cells in the first column (0, 3, 6 ... with 3 columns) drop the left divider.
            if (i % columnCount == 0) {
                paramsItem.leftMargin = 0;
                paramsItem.rightMargin = 0;
                view.drawLeftDivider = false;
            } else if (i % columnCount == columnCount - 1) {
                paramsItem.leftMargin = 0;
                paramsItem.rightMargin = 0;
            } else {
                paramsItem.leftMargin = 0;
                paramsItem.rightMargin = 0;
            }

            // The last columnCount cells form the bottom row and drop the bottom divider, e.g.
            // cells 12 to 14 when pageSize is 15.
            if (i >= pageSize - columnCount && i < pageSize) {
                view.drawBottomDivider = false;
            }
            // This is the row index: with 3 columns, cell 7 goes to row 7 / 3 = 2.
            int column = i / columnCount;
            rowLayouts.get(column).addView(view, paramsItem);
            episodeViews.add(view);

            view.setOnClickListener(this);
        }
    }

    public void setEpisodes(ArrayList<H5VideoEpisodeInfo> episodes, H5VideoEpisodeInfo currentEpisode) {

        // Rebuilds only when the compact flag or the static pageSize differs from what the cells
        // were built for; e.g. after setColumnCount(4) on a phone, pageSize is 20 instead of 15,
        // so the grid is rebuilt with four columns.
        if (compactMode != ActivityUtils.isCompactMode() || shownPageSize != pageSize) {
            compactMode = ActivityUtils.isCompactMode();
            shownPageSize = pageSize;

            rebuildGrid();
        }

        // Cells are reused across calls, so state left from the previous page is cleared first.
        resetItems();

        BrowserEngine.getInstance().getEpisodePlayer();
        for (int i = 0; i < episodes.size(); i++) {
            // Episodes beyond pageSize get no cell and are not shown.
            if (i < pageSize) {
                H5VideoEpisodeInfo info = episodes.get(i);
                MenuItemView view = episodeViews.get(i);
                view.setTag(info);
                int currentSubId = 0;
                // Without a current episode the comparison below uses 0, so only an episode whose
                // mSubId is 0 would match.
                if (currentEpisode != null) {
                    currentSubId = currentEpisode.mSubId;
                    view.updateTextColor();
                }

                if (currentSubId == info.mSubId) {
                    view.setChecked(true);
                    view.updateTextColor();
                }

                String titleText = "" + info.mSubId;
                // This runs after the check above, so an unavailable or presenter-disabled episode
                // ends unchecked and greyed even when it is the current one.
                if (!isEpisodeAvailable(info) || presenter.isEpisodeDisabled(info.mSubId)) {
                    view.setChecked(false);
                    view.updateTextColor();
                    view.setTitleColor(SkinStrings.getColor(R.color.theme_common_color_a4));
                    view.setEnabled(false);
                }
                view.setTitle(titleText);
            }
        }

        // The title shows the first and last episode numbers, e.g. "1-7"; for an empty list it
        // keeps its previous text.
        if (episodes.size() > 1) {
            titleView.setText(episodes.get(0).mSubId + "-" + episodes.get(episodes.size() - 1).mSubId);
        } else if (episodes.size() >= 1) {
            titleView.setText("" + episodes.get(0).mSubId);
        }

        // Ceiling division: 7 episodes in 3 columns give 7 / 3 = 2 rows, plus 1 for the remainder,
        // so 3.
        int totalRows = episodes.size() / columnCount;
        if (episodes.size() % columnCount > 0) {
            totalRows++;
        }

        // Everything is made visible first because an earlier call may have hidden rows or cells.
        for (int i = 0; i < rowLayouts.size(); i++) {
            rowLayouts.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < episodeViews.size(); i++) {
            MenuItemView view = episodeViews.get(i);
            view.setVisibility(View.VISIBLE);
        }

        // hide unused rows
        for (int i = totalRows; i < 5; i++) {
            // Unneeded rows are set to GONE so they take no height; with 3 rows in use, rows 3 and
            // 4 go.
            rowLayouts.get(i).setVisibility(View.GONE);
        }

        // hide unused views
        for (int i = episodes.size(); i < pageSize; i++) {
            // Leftover cells become INVISIBLE rather than GONE, so they keep their space in a
            // partly filled row; with 7 episodes, cells 7 to 14 are hidden.
            MenuItemView view = episodeViews.get(i);
            view.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rowContainer.getLayoutParams();
        // Sizes the container to the visible rows, so the panel reserves no space for hidden ones.
        params.height = heightForCount(episodes.size());
        rowContainer.setLayoutParams(params);
    }

    /**
     * Returns 0 for a count of 0 or less; otherwise it returns the title block plus one rowHeight
     * per row, e.g. 4 episodes in 3 columns need 2 rows. Being static, it can size a panel before
     * that panel has episodes.
     */
    public static int heightForCount(int count) {
        int height = 0;
        if (count > 0) {
            int rows = count / columnCount;
            if (count % columnCount > 0) {
                rows++;
            }
            height += titleHeight + titleBottomMargin + titleTopMargin;
            height += rows * rowHeight;
            height += (rows - 1) * 0;
        }

        return height;
    }

    /**
     * Restores every built cell to enabled, unchecked and the normal text colour, undoing the
     * disabled look set by clicks or by setEpisodes.
     */
    public void resetItems() {
        for (int i = 0; i < episodeViews.size(); i++) {
            if (i < pageSize) {
                episodeViews.get(i).uncheck();
                episodeViews.get(i).setEnabled(true);
                episodeViews.get(i).setChecked(false);
                episodeViews.get(i).setTitleColor(SkinStrings.getColor(R.color.theme_common_color_item_text));
            }
        }
    }

    /**
     * On a pad the requested count is ignored and 3 is used; e.g. setColumnCount(4) gives pageSize
     * 20 on a phone and 15 on a pad.
     */
    public static void setColumnCount(int theCount) {
        columnCount = theCount;
        if (ActivityUtils.isPad()) {
            columnCount = 3;
        }
        pageSize = columnCount * 5;
    }

    @Override
    public void onItemClick(boolean isViewClick, View view) {
        // Posting instead of handling directly runs the work on the main thread after the current
        // event finishes.
        if (isViewClick) {
            Message message = handler.obtainMessage(1);
            message.obj = view;
            handler.sendMessage(message);
        } else {
            Message message = handler.obtainMessage(2);
            message.obj = view;
            handler.sendMessage(message);
        }
    }
}
