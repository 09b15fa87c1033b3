package com.tencent.mtt.browser.setting.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBSwitchButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

/**
 * One settings row: a title and, for switch rows, an on/off switch at its end, shown once the row's
 * switch is set or listened to (entry rows never do). style 101 is a button row (title only,
 * centred); position (100 first, 101 middle, 102 last, 103 single) places the row in its group.
 */
public class SwitchOptionItem extends FrameLayout {
    public static class Style {
        public int textColorId;
        public int disabledTextColorId;
        public int textColor;
    }

    public final Style style = new Style();
    final QBTextView titleView;
    final QBSwitchButton switchButton;
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public SwitchOptionItem(Context context, int style, ClearOptions options) {
        this(context, style, 103, options);
    }

    public SwitchOptionItem(Context context, int style, int position, ClearOptions options) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        // a row is at least 48dp high; a row given that height keeps room for its title
        setPadding(pad, pad / 2, pad, pad / 2);
        setMinimumHeight(3 * pad);
        titleView = new QBTextView(context);
        addView(titleView, new FrameLayout.LayoutParams(-2, -2,
                (style == 101 ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL));
        switchButton = new QBSwitchButton(context);
        switchButton.setClickable(false);
        switchButton.setFocusable(false);
        switchButton.setVisibility(View.GONE);
        addView(switchButton, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(button, isChecked);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    QBTextView badgeView;

    /** A count or mark shown at the row's end, in place of the switch, while show is set. */
    public void setBadge(boolean show, String text) {
        if (badgeView == null) {
            badgeView = new QBTextView(getContext());
            addView(badgeView, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        badgeView.setText(text);
        badgeView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            switchButton.setVisibility(View.GONE);
        }
    }

    /** Sets the state the row shows; the listener hears only taps (toggle). */
    public void setChecked(boolean checked) {
        CompoundButton.OnCheckedChangeListener listener = checkedChangeListener;
        checkedChangeListener = null;
        switchButton.setChecked(checked);
        switchButton.setVisibility(View.VISIBLE);
        checkedChangeListener = listener;
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void toggle() {
        switchButton.toggle();
    }

    /** The event's button has this row as its parent. */
    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        switchButton.setVisibility(View.VISIBLE);
    }

    /** With clickable true a tap on the row flips the switch and reports to listener. */
    public void setSwitchListener(boolean clickable, final QBSwitchButton.OnCheckedChangeListener listener) {
        switchButton.setVisibility(View.VISIBLE);
        if (clickable) {
            setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toggle();
                }
            });
        }
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.onCheckedChanged(SwitchOptionItem.this, isChecked);
            }
        };
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int colorId = enabled ? style.textColorId : style.disabledTextColorId;
        if (colorId != 0)
            titleView.setTextColor(SkinStrings.getColor(colorId));
    }
}
