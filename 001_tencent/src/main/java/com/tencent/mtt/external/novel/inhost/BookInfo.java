/*
 * Holds one novel's metadata, reading progress and pricing in public fields. Identity is a
 * case-insensitive bookId together with importSrcCpId, so equals, hashCode and isSameBook agree
 * with each other. findBook searches a collection by that identity, and copyFrom overwrites most
 * fields from another instance. A private map keeps per-file positions, which are copied, offset
 * and queried only through dedicated methods. Some getters clamp out-of-range values in place, so
 * reading readSerialId or curSerialId can change the stored field.
 */
package com.tencent.mtt.external.novel.inhost;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class BookInfo implements Cloneable
{
	public int			type = 0;
	
	public String		bookId = "";

	public String		title = "";
	public int			copyrightType = 0;
	public String		site = "";
	public String		owner = "";
	public String		subject = "";
	public String		publishNumber = "";
	public String		publishHouse = "";
	public int			contentSize = 0;
	public int			score = 0;
	public float		price = 0;
	public int			isFinish = 0;
	public long			lastUpdateTime = 0;
	public String		lastSerialUrl = "";
	public int			serialNum = 0;
	public String		origPicUrl = "";
	public String		cutPicUrl = "";
	public String		iconPicUrl = "";
	public String		summary = "";
	public int			readSerialId = 0;
	public String		readSerialName = "";
	public String		readSerialUrl = "";
	public int			updateCount = 0;
	/**
	 * Maps a file index to a stored position. The map is final, so copyFrom and setPositions
	 * refill it entry by entry instead of taking over another book's map.
	 */
	private final HashMap<Integer, Integer> positions = new HashMap<Integer, Integer>();
	public int			wordsNum = 0;	//读过的字数
	public int			reportSucc = 0;
	public long			readTime = 0;	//最后一次阅读时间
	public int  		novelType = 0;
	public long 		serverLastModifyTime = 0;
	public long 		localLastModifyTime = 0;
	public int 			inPrivateBrowsing = 0;
	public int			lastChapterId = 0;
	public String		lastSerialName = "";
	public int			lastSerialId = 0;
	public int 			readChapterId = 0;

	//是否是导入的
	public int importSrcCpId = 0;
	public int fromCpId = 0;
	public String fromCpName = "";

	public int payType = 2;
	public float bookPrice = 0;
	public float letterPrice = 0;

	public long isCharge = 0;
	public long maxFreeSerNum = 0;
	
	public int sexType = 0;
	
	public int payAuto = 0; //是否是自动购买

	public int pending = 0;

	public String	extend1 = "";
	
	/**
	 * Package-private and starts at 1. setCurSerialId and prevSerial raise it to at least 1, and
	 * nextSerial caps it at serialNum. getCurSerialId applies both bounds, with the floor of 1
	 * applied last.
	 */
	int				curSerialId = 1;		// 正在阅读的当前章节ID
	public Stack<Integer> history = null;

	public int userCpId = 0;///用户在当前书的cpID，如存在

	public BookInfo()
	{

	}

	public BookInfo(int type)
	{
		this();
		this.type = type;

	}

	public BookInfo(String bookId, int srcCpId)
	{
		this();
		this.bookId = bookId;
		this.importSrcCpId = srcCpId;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = false;

		if (o == this)
		{
			result = true;
		}
		else if (o instanceof BookInfo)
		{
			result = isSameBook((BookInfo) o, false);
		}

		return result;
	}

	/**
	 * Matches when the bookIds are equal ignoring case and the importSrcCpIds are equal. With
	 * treatAnyCpIdAsSame, a receiver whose importSrcCpId is 0 also matches any source id. This is
	 * one-sided: a book with id x and source 0 matches X with source 5, but the book with source 5
	 * does not match the one with source 0.
	 */
	public boolean isSameBook(BookInfo another, boolean treatAnyCpIdAsSame)
	{
		boolean result = false;

		if (another != null && bookId.equalsIgnoreCase(another.bookId))
		{
			if (importSrcCpId == another.importSrcCpId)
				result = true;
			else if (importSrcCpId == 0 && treatAnyCpIdAsSame)
				result = true;
		}

		return result;
	}
	
	/**
	 * Returns the first candidate whose novelType matches (2 matches any type) and whose
	 * importSrcCpId equals this book's, and stops there. Failing that, it returns the last
	 * candidate that passed isSameBook under the relaxed rule, or null if none did. A null
	 * collection and null entries are skipped.
	 */
	public BookInfo findBook(Collection<BookInfo> bookinfos, int novelType, boolean treatAnyCpIdAsSame)
	{
		BookInfo result = null;
		
		if (bookinfos != null)
		{
			for (BookInfo finfo : bookinfos)
			{
				if (finfo != null)
				{
					// novelType为2时匹配任意书类型
					if (finfo.novelType == novelType || novelType == 2)
					{
						if (isSameBook(finfo, treatAnyCpIdAsSame))
						{
							if (finfo.importSrcCpId == importSrcCpId)
							{
								result = finfo;
								break;
							}
							else
								result = finfo;
						}
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * A null argument or this object itself changes nothing. Otherwise every field is copied
	 * except type, pending, serverLastModifyTime, localLastModifyTime, curSerialId, history and
	 * userCpId, which keep this object's values.
	 */
	public void copyFrom(BookInfo another)
	{
		if (another != null)
		{
			if (another == this)
				return;
			else
			{
				bookId = another.bookId;

				title = another.title;
				copyrightType = another.copyrightType;
				site = another.site;
				owner = another.owner;
				subject = another.subject;
				publishNumber = another.publishNumber;
				publishHouse = another.publishHouse;
				contentSize = another.contentSize;
				score = another.score;
				price = another.price;
				isFinish = another.isFinish;
				lastUpdateTime = another.lastUpdateTime;
				lastSerialName = another.lastSerialName;
				lastSerialUrl = another.lastSerialUrl;
				serialNum = another.serialNum;
				origPicUrl = another.origPicUrl;
				cutPicUrl = another.cutPicUrl;
				iconPicUrl = another.iconPicUrl;
				summary = another.summary;
				readSerialId = another.readSerialId;
				readSerialName = another.readSerialName;
				readSerialUrl = another.readSerialUrl;
				updateCount = another.updateCount;
				setPositions(another.positions);
				wordsNum = another.wordsNum;
				readTime = another.readTime;
				novelType = another.novelType;
				inPrivateBrowsing = another.inPrivateBrowsing;
				lastChapterId = another.lastChapterId;
				lastSerialName = another.lastSerialName;
				lastSerialId = another.lastSerialId;
				readChapterId = another.readChapterId;
				importSrcCpId = another.importSrcCpId;
				fromCpId = another.fromCpId;
				fromCpName = another.fromCpName;

				payType = another.payType;
				bookPrice = another.bookPrice;
				letterPrice = another.letterPrice;

				isCharge = another.isCharge;
				maxFreeSerNum = another.maxFreeSerNum;
				
				sexType = another.sexType;
				
				payAuto = another.payAuto;
				
				extend1 = another.extend1;
				
				reportSucc = another.reportSucc;
			}
		}
	}

	public void setPositions(HashMap<Integer, Integer> positions)
	{
		// Copying the map onto itself is skipped, because clearing first would empty the source
		// before the loop reads it. The argument must be non-null, since its entries are read
		// unconditionally.
		if (positions != this.positions)
		{
			this.positions.clear();

			for (Map.Entry<Integer, Integer> entry : positions.entrySet())
			{
				this.positions.put(entry.getKey(), entry.getValue());
			}
		}
	}

	// 改变某一页面存储的位置偏移
	public void addPositionOffset(int fileIndex, int offset)
	{
		// A missing entry counts as 0. With no entry for file 3, adding 5 stores 5, and then
		// adding -2 stores 3.
		int orig = 0;
		if (positions.containsKey(fileIndex))
			orig = positions.get(fileIndex);

		positions.put(fileIndex, orig + offset);
	}

	public int getPosition(int fileIndex)
	{
		// An absent entry reads as 0, the same as a stored 0; call hasPosition to tell the two
		// apart.
		int result = 0;
		Integer position = positions.get(fileIndex);
		if (position != null)
			result = position;

		return result;
	}
	
	public void setPosition(int fileIndex, int paragraphId)
	{
		positions.put(fileIndex, paragraphId);
	}

	public boolean hasPosition(int fileIndex)
	{
		return positions.containsKey(fileIndex);
	}

	public Collection<Integer> getPositionKeys()
	{
		// HashMap.keySet is a live view, so later position changes show through it, and removing
		// keys from it removes the stored positions.
		return positions.keySet();
	}

	public String toString()
	{
		String result = "";
		result += "bookId: " + this.bookId
				 + ",  srcCpId: " + this.importSrcCpId 
				 + " , owner: " + this.owner 
				 + ", title: " + this.title
				 + ", readSerialID: " + this.readSerialId
				 + ", url: " + origPicUrl + " , type :"
				 + this.type + " , mNovelType :" + this.novelType
				 + " , mUpdate :" + this.updateCount
				 + " , mReadSerialname :" + this.readSerialName 
				 + " , curSerialId: " + this.curSerialId 
				 + ", readWords:" + this.wordsNum 
				 + ", serialNum=" + this.serialNum
				 + " , mPayType :" + this.payType
				 + " , mPayAuto :" + this.payAuto 
				 + " , mLastChpId :" + this.lastChapterId
				 + " , mLastSerialId :" + this.lastSerialId
				 + " , mLastSerialName :" + this.lastSerialName
				 + " , mUserCpId :" + this.userCpId;
		
		return result;
	}

	/**
	 * Upper- then lower-casing each character folds case the way equalsIgnoreCase compares, so
	 * equal books get equal hashes. For bookId Ab and importSrcCpId 0, h becomes 97, then 31*97+98
	 * = 3105.
	 */
	public int hashCode()
	{
		// 默认处理,即混合bookId(忽略大小写)和importSrcCpId一起算
		int h = importSrcCpId;
		if (bookId != null)
		{
			for (int i = 0; i < bookId.length(); i++)
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(bookId.charAt(i)));
		}
		return h;
	}

	public boolean isNotFromCp()
	{
		return (fromCpId == 0) ? true : false;
	}

	//设置从第几集开始读
	public void setReadSerialId(int serialId)
	{
		if(serialId < 0){
			readSerialId = 0;
		}else {
			readSerialId = serialId;
		}
	}
	//返回从第几集开始读
	public int getReadSerialId()
	{
		// The field is public and can be set negative directly, so the getter clamps it to 0 in
		// place before returning it.
		if(readSerialId < 0){
			readSerialId = 0;
		}
		return readSerialId;
	}
	
	/**
	 * 付费状态
	 */
	public int getPayState(){
		// The code comes from the two prices: both positive gives -1, only bookPrice gives 2, only
		// letterPrice gives 1, and neither gives 0.
		if(this.bookPrice > 0){
			if(this.letterPrice > 0){
				return -1;
			}else {
				return 2;
			}
		}else {
			if(this.letterPrice > 0){
				return 1;
			}else {
				return 0;
			}
		}
	}

	/**
	 * 判断PayType的状态是否是当前的Book的付费状态
	 */
	public boolean matchesPayType(int mPayType)
	{
		// Uses the same price cases as getPayState, with two differences: a letter-priced book
		// accepts 1 or 3, and a book with both prices positive matches no pay type. For bookPrice
		// 0 and letterPrice 0.5, both 1 and 3 match, but 2 does not.
		boolean result = false;
		if (bookPrice > 0)
		{
			if (letterPrice > 0)
			{
				result = false;
			}
			else
			{
				result = (mPayType == 2) ? true : false;
			}
		}
		else
		{
			if (letterPrice > 0)
			{
				result = ((mPayType == 1) || (mPayType == 3)) ? true : false;
			}
			else
			{
				result = (mPayType == 0) ? true : false;
			}
		}
		return result;
	}
	
	public void setCurSerialId(int serialId)
	{
		if (serialId <= 0)
			curSerialId = 1;
		else
			curSerialId = serialId;
	}
	
	public int getCurSerialId()
	{
		// The serialNum cap runs before the floor. With serialNum 0, the value drops to 0 and is
		// then returned as 1; with curSerialId 5 and serialNum 3, it returns 3.
		if(curSerialId > serialNum)
		{
			curSerialId = serialNum;
		}
		
		if (curSerialId <= 0)
			curSerialId = 1;
		
		return curSerialId;
	}
	
	public void prevSerial()
	{
		curSerialId--;
		if (curSerialId <= 0)
			curSerialId = 1;
	}
	
	public void nextSerial()
	{
		// Caps at serialNum with no floor, so when serialNum is 0 the field becomes 0 until
		// getCurSerialId raises it to 1.
		curSerialId++;
		if (curSerialId >= serialNum)
			curSerialId = serialNum;
	}
	
	public static boolean isNonNumeric(String orig)
	{
		// Returns true at the first character that Character.isDigit rejects; null and empty
		// strings give false. isDigit also accepts non-ASCII Unicode digits, so such strings count
		// as numeric.
		boolean result = false;
		
		if (orig != null)
		{
    		int len = orig.length();
    		char[] chars = orig.toCharArray();
    		for (int i = 0; i < len; i++)
    		{
    			if (!Character.isDigit(chars[i]))
    			{
    				result = true;
    				break;
    			}
    		}
		}
		
		return result;
	}
	
}
