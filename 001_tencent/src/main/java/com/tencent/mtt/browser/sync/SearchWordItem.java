/*
 * Represents one suggested search word: display fields plus an optional binary payload whose
 * meaning depends on extraType, compared against server-side AssociationalWordInfo objects.
 * copyFromInfo fills the item from such an info. matchesInfo gives a loose match and isSameAs a
 * strict one; both look at the payload first when there is one. parseExtraData decodes a payload
 * into the JCE struct chosen by its type, and isSameExtraData compares two decoded payloads by
 * their id field.
 */
package com.tencent.mtt.browser.sync;

import MTT.AssAppInfo;
import MTT.AssNovelInfo;
import MTT.AssVideoInfo;
import MTT.AssWordAstro;
import MTT.AssWordLottery;
import MTT.AssWordTime;
import MTT.AssWordWeather;
import MTT.AssociationalWordInfo;
import MTT.KuZhanInfo;

import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.utils.ByteUtils;
import com.tencent.common.utils.StringUtils;

public class SearchWordItem extends SearchWordRecord {
    /**
     * -1 means untyped; isValid and the keyword branch of matchesInfo only accept values above
     * zero.
     */
    public int wordType = -1;
    public int weight = 0;
    public String title = "";
    public String subtitle = "";
    public String linkUrl = "";
    public String imageUrl = "";
    /**
     * extraType and extraData form one payload; hasExtraData requires both a type above zero and
     * at least one byte.
     */
    public int extraType = 0;
    public byte[] extraData = null;

    /**
     * getDisplayName falls back to keyword while this is empty.
     */
    public String displayText = "";

	public SearchWordItem() {
		super();
	}

	public SearchWordItem(String url, String title) {
		super(url, title);
	}

	public SearchWordItem(SearchWordRecord other) {
		super(other);
	}

	public SearchWordItem(String keyword, String displayText, int wordType,
			int weight, String title, String subTitle, String linkUrl) {
		super(keyword, displayText);
		this.wordType = wordType;
		this.weight = weight;
		this.title = title;
		this.subtitle = subTitle;
		this.linkUrl = linkUrl;
	}

	/**
	 * An item is usable when it has a positive type and a non-empty title, or when it carries a
	 * payload. For example, wordType 0 with title "x" and no payload gives false.
	 */
	public boolean isValid() {
		return (wordType > 0 && !TextUtils.isEmpty(title)) || hasExtraData();
	}

	/**
	 * Three tests run in order and the first that passes returns true: payload ids, then keyword
	 * plus type, then url. Keyword and url are compared ignoring case. A null info never matches.
	 */
	public boolean matchesInfo(AssociationalWordInfo wordInfo) {
		if (null == wordInfo)
			return false;

		if (isSameExtraData(wordInfo)) {
			return true;
		}

		// Requiring wordType above zero stops two untyped items from matching on keyword alone.
		if (!TextUtils.isEmpty(keyword)
        && keyword.equalsIgnoreCase(wordInfo.keyword)
        && wordType > 0
        && wordType == wordInfo.type) {
			return true;
		}

		if (!TextUtils.isEmpty(url)
        && url.equalsIgnoreCase(wordInfo.url)) {
			return true;
		}

		return false;
	}

	/**
	 * Stricter than matchesInfo. When this item has a payload and the info has an extra, the raw
	 * bytes decide the result. Otherwise keyword, type, subtitle, title, url and linkUrl must all
	 * be equal, with strings compared ignoring case. This also covers the case where this item has
	 * a payload but the info has none.
	 */
	public boolean isSameAs(AssociationalWordInfo wordInfo) {
		boolean bRet = false;
		if (wordInfo == null)
			return bRet;

		if (hasExtraData() && wordInfo.extra != null) {
			if (ByteUtils.isEqual(extraData, wordInfo.extra.data)) {
				bRet = true;
			}
		} else {
			if (StringUtils.isStringEqualsIgnoreCase(keyword, wordInfo.keyword)
					&& wordType == wordInfo.type
					&& StringUtils.isStringEqualsIgnoreCase(subtitle,
							wordInfo.subtitle)
					&& StringUtils.isStringEqualsIgnoreCase(title, wordInfo.title)
					&& StringUtils.isStringEqualsIgnoreCase(url, wordInfo.url)
					&& StringUtils
							.isStringEqualsIgnoreCase(linkUrl, wordInfo.linkUrl)) {
				bRet = true;
			}
		}

		return bRet;
	}

	public String getDisplayName() {
		if (TextUtils.isEmpty(displayText)) {
			return keyword;
		}
		return displayText;
	}

	/**
	 * wordInfo must not be null. The payload fields change only when the info carries an extra, so
	 * an earlier payload survives otherwise. extraData then refers to the info's own byte array.
	 */
	public void copyFromInfo(AssociationalWordInfo wordInfo) {
		keyword = wordInfo.keyword;
		wordType = wordInfo.type;
		subtitle = wordInfo.subtitle;
		title = wordInfo.title;
		linkUrl = wordInfo.linkUrl;
		url = wordInfo.url;
		imageUrl = wordInfo.imageUrl;

		if (wordInfo.extra != null) {
			extraType = wordInfo.extra.type;
			extraData = wordInfo.extra.data;
		}
	}

	/**
	 * Judge if current item has extra data attached.
	 */
	public boolean hasExtraData() {
		return (extraType > 0 && extraData != null && extraData.length > 0);
	}

	/**
	 * Both payloads are decoded with parseExtraData. The result is true only when both decode to
	 * the same struct class and their ids are equal ignoring case. Type 3 decodes to AssWordTime,
	 * which has no branch here, so it never matches. A decode failure yields null and therefore
	 * false.
	 */
	public boolean isSameExtraData(AssociationalWordInfo wordInfo) {
		if (hasExtraData() && wordInfo.extra != null) {
			Object currInfo = parseExtraData(extraData, extraType);
			Object otherInfo = parseExtraData(wordInfo.extra.data, wordInfo.extra.type);
			if (currInfo instanceof AssWordAstro
					&& otherInfo instanceof AssWordAstro) {
				return StringUtils.isStringEqualsIgnoreCase(
						((AssWordAstro) currInfo).id,
						((AssWordAstro) otherInfo).id);
			} else if (currInfo instanceof AssWordLottery
					&& otherInfo instanceof AssWordLottery) {
				return StringUtils.isStringEqualsIgnoreCase(
						((AssWordLottery) currInfo).id,
						((AssWordLottery) otherInfo).id);
			} else if (currInfo instanceof AssWordWeather
					&& otherInfo instanceof AssWordWeather) {
				return StringUtils.isStringEqualsIgnoreCase(
						((AssWordWeather) currInfo).id,
						((AssWordWeather) otherInfo).id);
			} else if (currInfo instanceof AssNovelInfo
					&& otherInfo instanceof AssNovelInfo) {
				return StringUtils.isStringEqualsIgnoreCase(
						((AssNovelInfo) currInfo).id,
						((AssNovelInfo) otherInfo).id);
			} else if (currInfo instanceof AssVideoInfo
					&& otherInfo instanceof AssVideoInfo) {
				return StringUtils.isStringEqualsIgnoreCase(
						((AssVideoInfo) currInfo).id,
						((AssVideoInfo) otherInfo).id);
			} else if (currInfo instanceof AssAppInfo
					&& otherInfo instanceof AssAppInfo) {
				return StringUtils.isStringEqualsIgnoreCase(
						((AssAppInfo) currInfo).id,
						((AssAppInfo) otherInfo).id);
			} else if (currInfo instanceof KuZhanInfo
					&& otherInfo instanceof KuZhanInfo) {
				return StringUtils.isStringEqualsIgnoreCase(
						((KuZhanInfo) currInfo).id,
						((KuZhanInfo) otherInfo).id);
			}
		}

		return false;
	}

	/**
	 * Maps extraType 1 to 8 to one JCE struct class each and reads the bytes into it with UTF-8
	 * string decoding. A null or empty array, an unlisted type, or a read failure returns null.
	 * For example, type 2 with valid bytes yields an AssWordLottery.
	 */
	public static Object parseExtraData(byte[] extraData, int extraType) {
		if (extraData == null || extraData.length <= 0)
			return null;

		JceStruct result = null;
		// Catching Throwable in each branch means a corrupt payload gives null instead of a
		// half-filled struct or a crash.
		if (extraType == 2) {
			try {
				result = new AssWordLottery();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((AssWordLottery) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		} else if (extraType == 3) {
			try {
				result = new AssWordTime();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((AssWordTime) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		} else if (extraType == 1) {
			try {
				result = new AssWordWeather();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((AssWordWeather) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		} else if (extraType == 4) {
			try {
				result = new AssWordAstro();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((AssWordAstro) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		} else if (extraType == 6) {
			try {
				result = new AssNovelInfo();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((AssNovelInfo) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		} else if (extraType == 5) {
			try {
				result = new AssVideoInfo();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((AssVideoInfo) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		} else if (extraType == 7) {
			try {
				result = new AssAppInfo();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((AssAppInfo) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		} else if (extraType == 8) {
			try {
				result = new KuZhanInfo();
				JceInputStream inputStream = new JceInputStream(extraData);
				inputStream.setServerEncoding("UTF-8");
				((KuZhanInfo) result).readFrom(inputStream);
			} catch (Throwable e) {
				result = null;
			}
		}

		return result;
	}
}
