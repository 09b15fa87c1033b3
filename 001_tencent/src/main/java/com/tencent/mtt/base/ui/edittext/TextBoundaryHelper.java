/*
 * Finds word boundaries near an offset in a long text by running a locale word BreakIterator over
 * a copied slice around a window of interest. setText must run first: it fixes the slice and its
 * start, and the two boundary methods translate absolute offsets into the slice and back,
 * returning -1 when no letter or digit touches the offset.
 */
package com.tencent.mtt.base.ui.edittext;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * 提供选区移动时的word边界
 */
public class TextBoundaryHelper {
	/** 为了获取完整词语，用于实际break的区间前后扩展的字符数 */
	private static final int RANGE_DELTA = 50;

	/**
	 * text的起始句柄，+windowStart可得实际句柄
	 */
	private int windowStart;

	/**
	 * 当前文本的一个区间
	 */
	private String text;

	/**
	 * 完成边界查找
	 */
	private BreakIterator breakIterator;

	public TextBoundaryHelper() {
		this(Locale.getDefault());
	}

	public TextBoundaryHelper(Locale locale) {
		breakIterator = BreakIterator.getWordInstance(locale);
	}

	/**
	 * 设置文本区间，并且初始化完毕
	 */
	public void setText(CharSequence textString, int startWindow, int endWindow) {
		// The slice reaches RANGE_DELTA characters past each side of the window, clamped to the
		// text; for a 300-char text and window 100..120 it covers 50..170, so windowStart is 50.
		windowStart =  Math.max(0, startWindow - RANGE_DELTA);
		final int end = Math.min(textString.length(), endWindow + RANGE_DELTA);
		if (textString instanceof WindowedText) {
			text = ((WindowedText)textString).getSubString(windowStart, end);
		} else {
			text = textString.subSequence(windowStart, end).toString();
		}
		breakIterator.setText(text);
	}

	/**
	 * 获得offset处或之前的词边界
	 * @param offset 编辑框句柄
	 * @return 边界句柄，没有时为-1
	 */
	public int precedingBoundary(int offset) {
		offset -= windowStart;
		checkOffset(offset);

		// Inside a word, an offset already on a boundary is returned as is, otherwise the iterator
		// steps back to the word's start; just after a word, that word's start is returned.
		if (isWordCharAt(offset)) {
			return breakIterator.isBoundary(offset) ? offset + windowStart
					: breakIterator.preceding(offset) + windowStart;
		} else if (isWordCharBefore(offset)) {
			return breakIterator.preceding(offset) + windowStart;
		} else {
			return -1;
		}
	}

	public int followingBoundary(int offset) {
		offset -= windowStart;
		checkOffset(offset);

		// Mirrors precedingBoundary: the word ending at or containing the offset decides the
		// result, giving its end.
		if (isWordCharBefore(offset)) {
			return breakIterator.isBoundary(offset) ? offset + windowStart
					: breakIterator.following(offset) + windowStart;
		} else if (isWordCharAt(offset)) {
			return breakIterator.following(offset) + windowStart;
		} else {
			return -1;
		}
	}

	private boolean isWordCharBefore(int offset) {
		return offset >= 1 && offset <= text.length() &&
				Character.isLetterOrDigit(text.codePointBefore(offset));
	}

	private boolean isWordCharAt(int offset) {
		return offset >= 0 && offset < text.length() &&
				Character.isLetterOrDigit(text.codePointAt(offset));
	}

	private void checkOffset(int offset) {
		if (offset < 0 || offset > text.length()) {
			throw new IllegalArgumentException("Invalid offset: "
					+ (windowStart + offset) + ". Valid range is ["
					+ windowStart + ", " + (windowStart + text.length()) + "]");
		}
	}
}
