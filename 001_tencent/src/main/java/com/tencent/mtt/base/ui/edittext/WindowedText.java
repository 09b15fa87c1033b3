package com.tencent.mtt.base.ui.edittext;

/** Editor text that hands out a part of itself as a String without copying the whole text. */
public interface WindowedText extends CharSequence {
    String getSubString(int start, int end);
}
