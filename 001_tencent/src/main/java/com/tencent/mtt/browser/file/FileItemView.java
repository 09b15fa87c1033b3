/*
 * Builds one row of the file list as a slot layout: a thumbnail in slot 1, a title in slot 2 and,
 * if enabled, an arrow in slot 4, with the row's data item of type T stored alongside. The views
 * exist only after init runs, which calls initResources first so the sizes are known before
 * createThumbView, createTitleView and createArrowView lay them out. After that, setIconResource
 * and setThumbnail resize the inner thumbnail image and put an icon or bitmap into it. Icons are
 * cached per instance in iconCache by resource id. The thumbnail size from getThumbSize is cached
 * statically and shared by all rows.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileIconUtils;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBSlotLayout;
import com.tencent.mtt.x86.R;

/**
 * 一个文件条目View
 */
public class FileItemView<T>  extends QBSlotLayout implements Handler.Callback
{
    protected com.tencent.mtt.uifw2.base.ui.widget.QBStyledTextView titleView                     = null;
    
    /**
     * A pixel size taken from the skin in initResources, not a resource id.
     */
    protected int titleTextSize;// 标题字体大小
    
    /**
     * A color resource id. It is passed to the title as an id, not as a resolved color.
     */
    protected int titleColorId;// 标题字颜色
    
    protected int thumbWidth;// 缩略图的宽
    
    protected int thumbHeight;// 缩略图的高
    
    public int thumbLeftMargin;// 缩略图的左边间隔
    
    protected int thumbRightMargin;// 缩略图的右边间隔
    
    protected int itemHeight;// 整个itemView的高度
    
    /**
     * The bitmap currently shown. setThumbnail compares against it so it can skip setting the same
     * bitmap again.
     */
    protected Bitmap thumbBitmap                            = null;// 缩略图显示的图片
    
    protected com.tencent.mtt.uifw2.base.ui.widget.QBStateImageView arrowView;
    
    protected QBRelativeLayout thumbContainer;// 容纳缩略图的View
    
    protected com.tencent.mtt.uifw2.base.ui.widget.QBSizedImageView thumbView;// 缩略图imageView
    
    protected boolean hasThumbBackground                             = false;// 是否显示缩略图背景色
    
    /**
     * Resolved from the skin when the row is constructed. It is applied only when
     * hasThumbBackground is true.
     */
    protected int thumbBackgroundColor                                 = com.tencent.mtt.base.drawablecache.SkinStrings.getColor(R.color.theme_thumbnail_bg);// 缩略图背景色
    
    public int itemPosition = 0;
    
    public static final int ARROW_RIGHT_MARGIN = com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.file_item_arrow_right_margin);
    
    protected int arrowWidth;
    
    public T fileItem                        = null;
    
    /**
     * Set to 1 by setListMode and to 2 by setThumbnailMode. The constructor supplies the starting
     * value.
     */
    protected int displayMode = 1;
    
    // 是否在右侧显示箭头
    public boolean showArrow = false;
    
    /**
     * Bound to the main looper with this row as its callback. handleMessage returns false for
     * every message.
     */
    protected Handler handler                             = null;
    
    protected boolean inEditMode                        = false;
    
    /**
     * Filled lazily by getThumbSize and shared by every row.
     */
    private static com.tencent.mtt.uifw2.base.ui.widget.QBSize  sThumbSize = null;
    
    /**
     * Maps a drawable resource id to its loaded Drawable. initResources preloads the folder icon
     * and the generic "other" file icon.
     */
    SparseArray<Drawable> iconCache = new SparseArray<Drawable>();
    
    public FileItemView(Context context, int nDisplayMode) {
        super(context);
        this.displayMode = nDisplayMode;
        handler = new Handler(Looper.getMainLooper(), this);
    }
    
    public void setEditMode(boolean bInEdit) {
        this.inEditMode = bInEdit;
    }
    
    /** Whether the row can be checked (select mode). */
    public void setSelectMode(boolean select) {
        // Select mode and edit mode share one flag, inEditMode.
        setEditMode(select);
    }

    /** Hides or shows the thumbnail place. */
    public void setThumbHidden(boolean hidden) {
        // The null check lets this be called before init. In that case it has no effect.
        if (thumbContainer != null) {
            thumbContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /** Enters edit mode. */
    public void setExpandedMode() {
        setEditMode(true);
    }

    /** Leaves edit mode. */
    public void setCollapsedMode() {
        setEditMode(false);
    }

    public void setThumbnailMode()
    {
        displayMode = 2;      
    }
    
    public void setListMode()
    {
        displayMode = 1;      
    }
    
    /**
     * Must run before any create method, because they read these sizes and ids.
     */
    protected void initResources()
    {
        itemHeight = com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.file_item_height);
        thumbWidth = com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.file_item_thumb_width);
        thumbHeight= com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.file_item_thumb_height);
        thumbLeftMargin = com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.file_item_thumb_left_margin);
        thumbRightMargin = com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.file_item_thumb_right_margin);
        titleTextSize = com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_size);  
        titleColorId = R.color.theme_common_color_a1;
        arrowWidth = com.tencent.mtt.base.drawablecache.SkinStrings.getDimensionPixelSize(R.dimen.file_item_arrow_slot_width);
        iconCache.put(R.drawable.filesystem_icon_folder, com.tencent.mtt.base.drawablecache.SkinStrings.getDrawable(R.drawable.filesystem_icon_folder));
        iconCache.put(FileIconUtils.FILE_ICON.FILE_ICON_OTHER.iconResId, com.tencent.mtt.base.drawablecache.SkinStrings.getDrawable(FileIconUtils.FILE_ICON.FILE_ICON_OTHER.iconResId));
    }
    
    public void setData(T fileItem)
    {
        this.fileItem = fileItem;
    }
    
    public T getData()
    {
        return fileItem;
    }
    
    /**
     * Final, so subclasses change the look by overriding initResources or the create methods, not
     * the order. The row height comes from the skin dimension file_item_height.
     */
    public final void init()
    {
        initResources();
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,itemHeight));
        createThumbView();
        createTitleView();
        createArrowView();
        setStartSpace(0);
        setEndSpace(0);
    }
    
    public void createThumbView()
    {
        thumbContainer = new QBRelativeLayout(getContext());
        // The container is a fixed thumbWidth by thumbHeight box. The inner image is later resized
        // and centered inside it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = thumbLeftMargin;
        lp.rightMargin = thumbRightMargin;
        thumbContainer.setLayoutParams(lp);
        thumbContainer.setUseMaskForNightMode(true);
        // Slot 1 holds the thumbnail.
        addSlotView((View)thumbContainer, 1);
        thumbView = new com.tencent.mtt.uifw2.base.ui.widget.QBSizedImageView(getContext());
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbView.setUseMaskForNightMode(true);
        RelativeLayout.LayoutParams buttonlp = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        buttonlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        thumbView.setLayoutParams(buttonlp);
        thumbContainer.addView(thumbView);
    }
    
    public void createTitleView()
    {
        titleView = new com.tencent.mtt.uifw2.base.ui.widget.QBStyledTextView(getContext());
        titleView.setNightModeEnabled(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);        
        lp.gravity = android.view.Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(lp);
        titleView.setMaxLines(2);
        // A title longer than two lines loses characters from its middle, so the start and the
        // end, such as a file extension, stay visible.
        titleView.setEllipsize(TruncateAt.MIDDLE);
        titleView.setTextSize(titleTextSize);
        titleView.setTextColorNormalIds(titleColorId);   
        titleView.setClickable(false);
        // Slot 2 holds the title.
        addSlotView(titleView, 2);
    }
    
    public void createArrowView()
    {
        // With showArrow false, no arrow view is created and arrowView stays null.
        if(showArrow) {
            
            arrowView = new com.tencent.mtt.uifw2.base.ui.widget.QBStateImageView(getContext(), 2);
            LinearLayout.LayoutParams arrowlp = new LinearLayout.LayoutParams(arrowWidth,LinearLayout.LayoutParams.MATCH_PARENT); 
            arrowView.setLayoutParams(arrowlp);
            arrowlp.rightMargin = ARROW_RIGHT_MARGIN;
            arrowView.setClickable(false);
            arrowView.setImageNormalIds(R.drawable.theme_item_arrow_normal);
            // Slot 4 holds the arrow.
            addSlotView(arrowView, 4);
        }
    }
    
    /**
     * Requires init to have run, because thumbContainer is used without a null check. The
     * thumbnail gives way to the check box, which is shifted by thumbLeftMargin so it takes the
     * thumbnail's place.
     */
    public void setCheckBoxVisible(boolean bShowCheckBox) {
        if(bShowCheckBox)
        {
            thumbContainer.setVisibility(View.GONE);
            setCheckBoxOffset(thumbLeftMargin);
        }
        else
        {
            thumbContainer.setVisibility(View.VISIBLE);
            setCheckBoxOffset(0);
        }
    }
    
    public void setIconResource(int id) {
        // Looks in the cache first and loads from the skin only on a miss. A drawable that fails
        // to load is not cached and leaves the thumbnail unchanged.
        Drawable cicon = iconCache.get(id);
        if (cicon == null) {
            cicon = com.tencent.mtt.base.drawablecache.SkinStrings.getDrawable(id);
            if (cicon != null)
                iconCache.put(id, cicon);
        }
        if (cicon != null) {
            // The image takes the icon's own intrinsic size, not the thumbnail box. For example, a
            // 48×48 icon is shown at 48×48 and centered in a thumbWidth×thumbHeight container.
            int w = cicon.getIntrinsicWidth();
            int h = cicon.getIntrinsicHeight();
            thumbView.setImageSize(w, h);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            lp.width = w;
            lp.height = h;
            ((ViewGroup) thumbView.getParent()).updateViewLayout(thumbView, lp);

            thumbView.setImageDrawable(cicon);
        }
    }

    public void setThumbnail(Bitmap bitmap, boolean bWithAnim, com.tencent.mtt.uifw2.base.ui.widget.QBSize thumbSize) {
        // A null bitmap, or the bitmap already shown, changes nothing. thumbSize must not be null,
        // because its width and height are read without a check.
        if (bitmap != null && bitmap != thumbBitmap) {
            thumbBitmap = bitmap;

            {
                thumbView.setImageSize(thumbSize.width, thumbSize.height);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbView
                        .getLayoutParams();
                lp.width = thumbSize.width;
                lp.height = thumbSize.height;
                ((ViewGroup) thumbView.getParent()).updateViewLayout(thumbView, lp);
                if (bWithAnim) {
                    thumbView.setImageBitmap(bitmap);
                    if (hasThumbBackground)
                        thumbContainer.setBackgroundColor(thumbBackgroundColor);

                    // On SDK 16 and later the image fades in from alpha 0.2 to 1 over 300 ms.
                    // Earlier versions just set alpha to 1.
                    if (ActivityUtils.getSdkVersion() > 15) {

                        com.tencent.mtt.uifw2.base.ui.animation.ValueAnimator alphaAnim = com.tencent.mtt.uifw2.base.ui.animation.ObjectAnimator
                                .ofFloat(thumbView, "alpha", new float[] {
                                        0.2f, 1 });
                        alphaAnim.setDuration(300L);
                        alphaAnim.start();
                    } else {
                        com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper.setAlpha(thumbView, 1);
                        thumbView.setUseMaskForNightMode(true);
                    }
                    
                } else {

                    thumbView.setImageBitmap(thumbBitmap);
                    if (hasThumbBackground)
                        thumbContainer.setBackgroundColor(thumbBackgroundColor);
                }
            }
        }
    }
    
    public void setTitle(String text) {
        if(titleView != null) {
            titleView.setText(text); 
        }
    }
    
    /**
     * Computed on the first call and reused after that, so every row uses the same thumbnail size.
     */
    public static com.tencent.mtt.uifw2.base.ui.widget.QBSize getThumbSize()
    {
        if(sThumbSize == null) {
            sThumbSize = AppUtils.getThumbnailSize();
        }
        return sThumbSize;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    
    
}
