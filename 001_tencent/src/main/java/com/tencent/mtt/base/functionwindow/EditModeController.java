package com.tencent.mtt.base.functionwindow;

/**
 * A window controller with an edit mode (rows selectable). Subclasses enter and leave it through
 * these and ask isEditMode.
 */
public class EditModeController
{
    private boolean editMode = false;

    public boolean isEditMode()
    {
        return editMode;
    }

    public void enterEditMode()
    {
        editMode = true;
    }

    public void exitEditMode()
    {
        editMode = false;
    }
}
