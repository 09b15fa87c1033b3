package com.tencent.mtt.base.functionwindow;

import com.tencent.mtt.x86.QbActivityBase;

/**
 * An activity of the function-window kind (UIType FUNCTION), as the system bar tint tells
 * activities apart.
 */
public class MttFunctionActivity extends QbActivityBase
{
}
