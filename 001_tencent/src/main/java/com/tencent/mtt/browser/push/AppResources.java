package com.tencent.mtt.browser.push;

import MTT.AstroMsgInfo;
import MTT.AstroReqInfo;
import MTT.CalendarMsgInfo;
import MTT.LifeServicesData;

import com.qq.taf.jce.JceOutputStream;

/**
 * JCE encoding of the notification contents that come by push or WUP (UTF-8 strings); a
 * broken message parses to null.
 */
public class AppResources {

	public static byte[] encodeAstroReqInfo(AstroReqInfo info) {
		JceOutputStream jos = new JceOutputStream();
		jos.setServerEncoding("UTF-8");
		info.writeTo(jos);
		return jos.toByteArray();
	}

	public static AstroMsgInfo parseAstroMsgInfo(byte[] data) {
		return PushDataParser.parse(AstroMsgInfo.class, data);
	}

	public static CalendarMsgInfo parseCalendarMsgInfo(byte[] data) {
		return PushDataParser.parse(CalendarMsgInfo.class, data);
	}

	public static LifeServicesData parseLifeServicesData(byte[] data) {
		return PushDataParser.parse(LifeServicesData.class, data);
	}
}
