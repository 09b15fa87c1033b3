package com.tencent.mtt.base.functionwindow;

/**
 * A view that shows a stack's pages and redraws them when the stack asks.
 */
public interface PageContainer
{
    public void refresh();
}
