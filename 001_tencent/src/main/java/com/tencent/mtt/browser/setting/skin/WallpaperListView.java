package com.tencent.mtt.browser.setting.skin;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;

public class WallpaperListView extends EditableRecyclerView {
   /**
    * Two action codes are forwarded to the model first, only when it is a ProgressModel; every
    * action still reaches super afterward.
    */
   @Override
    public void handleAction(int nAction, int nParam) {
        switch (nAction) {
            case 69633:
                if (model != null && model instanceof ProgressModel) {
                    ((ProgressModel) model).onActionStart();
                }
                break;
            case 69634:
                if (model != null && model instanceof ProgressModel) {
                    ((ProgressModel) model).onActionEnd();
                }
                break;
            default:
                break;
        }
        super.handleAction(nAction, nParam);
    }
    /**
     * The ProgressModel hears about activation and deactivation before the base class does.
     */
    @Override
    public void onActivate() {
        if (model != null && model instanceof ProgressModel) {
            ((ProgressModel) model).onActivate();
        }
        super.onActivate();
    }
    @Override
    public void onDeactivate() {
        if (model != null && model instanceof ProgressModel) {
            ((ProgressModel) model).onDeactivate();
        }
        super.onDeactivate();
    }
}
