/*
 * Adapts the platform Switch listener to a kit interface that passes the changed view as a plain
 * View, together with its new checked state.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/** An on/off switch that reports its changes with the view and the new state. */
public class QBSwitchButton extends Switch {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    public QBSwitchButton(Context context) {
        super(context);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // A null listener clears the platform listener; wrapping null would throw on the next
        // change.
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.onCheckedChanged(button, isChecked);
            }
        });
    }
}
