package com.tencent.smtt.export.internal.interfaces;

/**
 * Stand-in for the X5 web engine's web view interface; the app's web views are Android's WebView,
 * and the callers only pass this type on.
 */
public interface IX5WebView
{
}
