package com.tencent.mtt.browser.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * A small menu shown where the user pressed: one row per item, each with the label of its menu
 * id, calling its listener on a tap.
 */
public class ContextMenuDialog extends Dialog {
    /** One row of the menu. */
    public class Item {
        final TextView view;

        Item(TextView view) {
            this.view = view;
        }

        /** Colours (resource ids) for the row's text, normal and pressed; size in sp; gravity of the text. */
        public Item setStyle(int textColorId, int pressedColorId, int textSize, int gravity) {
            view.setTextColor(SkinStrings.getColor(textColorId));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            view.setGravity(gravity | Gravity.CENTER_VERTICAL);
            return this;
        }
    }

    private final LinearLayout list;
    private Point position;

    public ContextMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setCanceledOnTouchOutside(true);
    }

    /** The point (in the window) the menu opens at. */
    public void setPosition(Point position) {
        this.position = position;
    }

    public Item addItem(int menuId, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(getLabel(menuId));
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setId(menuId);
        row.setOnClickListener(listener);
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new Item(row);
    }

    static String getLabel(int menuId) {
        switch (menuId) {
        case 600:
            return SkinStrings.getString(R.string.context_menu_save_image);
        default:
            return "";
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (position != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = position.x;
                params.y = position.y;
                window.setAttributes(params);
            }
        }
        super.show();
    }
}
