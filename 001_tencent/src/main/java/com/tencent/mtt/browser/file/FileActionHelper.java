/*
 * Builds a horizontal bar of three equal-width text buttons and forwards each click to the
 * matching listener method. Each button's enabled state is set from two flags, and release drops
 * the listener so later clicks do nothing.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * The bottom bar of an archive entry page: Share, Open and Extract, each handed to the listener.
 */
public class FileActionHelper extends LinearLayout implements View.OnClickListener {

    public interface Listener {
        void onShare();

        void onOpen();

        void onPerform();
    }

    private final TextView shareButton;
    private final TextView openButton;
    private final TextView performButton;
    private Listener listener = null;

    public FileActionHelper(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        shareButton = addButton(R.string.button_share);
        openButton = addButton(R.string.file_action_open);
        performButton = addButton(R.string.file_action_extract);
    }

    private TextView addButton(int textId) {
        TextView button = new TextView(getContext());
        button.setText(SkinStrings.getString(textId));
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(SkinStrings.getDimensionPixelSize(R.dimen.file_action_bar_height));
        button.setOnClickListener(this);
        // Width 0 with weight 1 gives each of the three buttons an equal third of the bar's width.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** share: the Share button works; supported: the app opens this file itself (Open and Extract). */
    public void setButtonsEnabled(boolean share, boolean supported) {
        // Open and Extract share the supported flag, so they are always enabled or disabled
        // together.
        shareButton.setEnabled(share);
        openButton.setEnabled(supported);
        performButton.setEnabled(supported);
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setListener or after release are ignored instead of reaching a null
        // listener.
        if (listener == null) {
            return;
        }
        // Buttons are matched by identity, since all three share this one click listener.
        if (v == shareButton) {
            listener.onShare();
        } else if (v == openButton) {
            listener.onOpen();
        } else if (v == performButton) {
            listener.onPerform();
        }
    }
}
