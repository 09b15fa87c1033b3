/*
 * A view holder that forwards activation, deactivation and two action codes to its content view
 * when that view is a ProgressModel. Each call is then passed on to the base class.
 */
package com.tencent.mtt.browser.setting.skin;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

public class WallpaperListView extends EditableViewHolder {
   @Override
    public void handleAction(int nAction, int nParam) {
        // 69633 maps to onActionStart and 69634 to onActionEnd; any other code only reaches super.
        switch (nAction) {
            case 69633:
                if (contentView != null && contentView instanceof ProgressModel) {
                    ((ProgressModel) contentView).onActionStart();
                }
                break;
            case 69634:
                if (contentView != null && contentView instanceof ProgressModel) {
                    ((ProgressModel) contentView).onActionEnd();
                }
                break;
            default:
                break;
        }
        // Runs for every code, after any forward, so base handling is never skipped.
        super.handleAction(nAction, nParam);
    }
    @Override
    public void onActivate() {
        if (contentView != null && contentView instanceof ProgressModel) {
            ((ProgressModel) contentView).onActivate();
        }
        super.onActivate();
    }
    @Override
    public void onDeactivate() {
        if (contentView != null && contentView instanceof ProgressModel) {
            ((ProgressModel) contentView).onDeactivate();
        }
        super.onDeactivate();
    }
}
