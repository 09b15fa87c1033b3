package com.tencent.mtt.external;

import com.tencent.mtt.x86.R;

/** Resource ids of the external modules' screens (the TripleButtonBar, the novel screen), by their use. */
public class AppResources {
    public static class Dimens {
        public static final int barHeight = R.dimen.triple_bar_height;
        public static final int barDividerWidth = R.dimen.triple_bar_divider_width;
        public static final int barItemSpacing = R.dimen.triple_bar_item_spacing;
        public static final int barSidePadding = R.dimen.triple_bar_side_padding;
        public static final int buttonDrawablePadding = R.dimen.triple_bar_button_drawable_padding;
        public static final int sideButtonTextSize = R.dimen.triple_bar_side_button_text_size;
        public static final int centerButtonTextSize = R.dimen.triple_bar_center_button_text_size;
    }

    public static class Drawables {
        public static final int barBackground = R.drawable.triple_bar_background;
        public static final int barBackgroundAlternate = R.drawable.triple_bar_background_alternate;
        public static final int barBackgroundPlain = R.drawable.triple_bar_background_plain;
    }

    /** Transitions of the novel reading screen: open (enter, leave) and a close without animation. */
    public static class Animations {
        public static final int enterAnim = android.R.anim.fade_in;
        public static final int leaveAnim = android.R.anim.fade_out;
        public static final int exitAnim = 0;
    }

    /** Colours of the bar's buttons. */
    public static class Styles {
        public static final int buttonIconTint = R.color.triple_bar_button_icon_tint;
        public static final int buttonText = R.color.triple_bar_button_text;
        public static final int buttonTextPressed = R.color.triple_bar_button_text_pressed;
    }
}
