package com.tencent.mtt.browser.setting.update;

import MTT.UpgradeRsp;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.browser.update.UpdateManager;

/**
 * Hears the update found by a manual check and shows the update page for it in a dialog over the
 * current activity; the page closes the dialog (hideDialog) once its download starts.
 */
public class UpdatePageDialog implements UpdateManager.UpdateListener {
    @Override
    public void onUpdateReceived(UpgradeRsp rsp) {
        Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("upgradeRsp", rsp);
        UpdateSettingView page = new UpdateSettingView(bundle);
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setContentView(page);
        page.dialog = dialog;
        dialog.show();
    }
}
