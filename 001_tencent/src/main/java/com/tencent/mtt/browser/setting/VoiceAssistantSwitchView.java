/*
 * Settings page with a single switch for the voice assistant and a tip below it. The constructor
 * reads the stored flag into voiceEnabled and uses it as the switch's initial state. Each toggle
 * writes the new value back to SettingsPreferences and then broadcasts a CHANGE intent limited to
 * this app's package. The intent carries no extras, so the new state reaches receivers only
 * through the stored preference; that is why the write comes before the broadcast.
 */
package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.setting.ui.ClearOptions;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.browser.setting.core.SettingsPreferences;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBSwitchButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class VoiceAssistantSwitchView extends SettingPageBase {
    /**
     * Holds the constructor's context, which sends the broadcast, while the package name comes
     * from the view's own context.
     */
    Context context;
    SwitchOptionItem voiceSwitch;
    boolean voiceEnabled = false;

    public VoiceAssistantSwitchView(Context context, Bundle bundle) {
        super(context);
        this.context = context;
        this.voiceEnabled = SettingsPreferences.getInstance().isYiyaVoiceOpen();
        QBLinearLayout layout = this.createGroupLayout(0);
        this.addView(layout);
        this.voiceSwitch = new SwitchOptionItem(this.getContext(), 100, new ClearOptions());
        this.voiceSwitch.setSwitchListener(true, new QBSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                // The checked value is mirrored into voiceEnabled and then persisted before any
                // broadcast goes out.
                VoiceAssistantSwitchView.this.voiceEnabled = isChecked;
                SettingsPreferences.getInstance().setYiyaVoiceOpen(VoiceAssistantSwitchView.this.voiceEnabled);
                Intent changeMode;
                if (VoiceAssistantSwitchView.this.voiceEnabled) {
                    changeMode =
                            new Intent("com.tencent.mtt.yiya.assistant.voice.CHANGE");
                    // setPackage limits delivery to receivers inside this app.
                    changeMode.setPackage(VoiceAssistantSwitchView.this.getContext()
                            .getPackageName());
                    VoiceAssistantSwitchView.this.context.sendBroadcast(changeMode);
                } else {
                    changeMode =
                            new Intent("com.tencent.mtt.yiya.assistant.voice.CHANGE");
                    changeMode.setPackage(VoiceAssistantSwitchView.this.getContext()
                            .getPackageName());
                    VoiceAssistantSwitchView.this.context.sendBroadcast(changeMode);
                }
            }
        });
        this.voiceSwitch.setTitle(SkinStrings.getString(R.string.setting_voice_assistant_title));
        this.voiceSwitch.setChecked(this.voiceEnabled);
        layout.addView(this.voiceSwitch);
        QBTextView tipView = new QBTextView(this.getContext());
        FrameLayout.LayoutParams tipViewParams = new FrameLayout.LayoutParams(-1,
                -2);
        // Both sides get the side margin here, and gravity 3 left-aligns the text.
        tipViewParams.setMargins(SkinStrings.getDimensionPixelOffset(R.dimen.setting_tip_side_margin), SkinStrings.getDimensionPixelOffset(R.dimen.setting_tip_top_margin),
                SkinStrings.getDimensionPixelOffset(R.dimen.setting_tip_side_margin), 0);
        tipView.setLayoutParams(tipViewParams);
        tipView.setGravity(3);
        tipView.setTextSize(SkinStrings.getDimension(R.dimen.account_header_text_large));
        tipView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_tips_text));
        tipView.setText(SkinStrings.getString(R.string.setting_voice_assistant_tip));
        this.addView(tipView);
    }

}
