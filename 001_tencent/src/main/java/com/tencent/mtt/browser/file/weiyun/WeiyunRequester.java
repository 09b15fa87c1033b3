/*
 * Builds requests to the "fm" server for the file type config, list pages, upload info, password
 * checks and deletion, and routes the replies to one ResultCallback. Each request carries a
 * RequestContext holding the user id at send time. A reply is dropped unless that id equals the
 * userId field, so setUserId must be set for results to be delivered. The request's type byte
 * picks the handler in onWUPTaskSuccess: 0 file type, 1 and 3 list, 2 upload info, 4 and 5
 * password. Type 6, used for delete, has no success case. Upload info goes out through
 * WUPTaskProxy; the rest are batched through MultiWUPRequest under "weiyun".
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.DelListReq;
import MTT.FileInfo;
import MTT.GetFileTypeReq;
import MTT.GetFileTypeRsp;
import MTT.GetListReq;
import MTT.GetListRsp;
import MTT.GetUploadInfoReq;
import MTT.GetUploadInfoRsp;
import MTT.ThumbInfo;
import MTT.VerifyIndependentPasswordReq;
import MTT.VerifyIndependentPasswordRsp;

import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.common.utils.StringUtils;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.HashUtils;
import com.tencent.mtt.base.wup.MultiWUPRequest;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;

public class WeiyunRequester implements IWUPRequestCallBack {

	/**
	 * May be null; every dispatch checks it first, so replies are then discarded silently.
	 */
	public ResultCallback callback;
	/**
	 * Compared with TextUtils.equals against each reply's context, so a null value matches only
	 * contexts whose user id is also null.
	 */
	public String userId = null;

	/**
	 * kind is 0 for plain requests, 1 for list requests carrying dirKey and searchFlag, and 2 for
	 * upload requests carrying uploadInfo; reply handling checks kind before using those fields.
	 */
	public class RequestContext {
		public byte kind = 0;
		public String userId = null; // this userId
		public String dirKey = null; // dir key
		public int searchFlag = 0; // search flag
		public FileUploadInfo uploadInfo = null; // fileupload info
	}

	public void setUserId(String userId){
		this.userId = userId;
	}

	/**
	 * Failures from this class use error code 1, except a non-zero server return code, which is
	 * passed through as the code.
	 */
	public interface ResultCallback {

		// 是否发现有变化
		void onFileTypeResult(GetFileTypeRsp rsp, boolean find_n_change);

		void onListResult(GetListRsp rsp, String dirKey, int search_flag);

		void onUploadInfoResult(GetUploadInfoRsp rsp, FileUploadInfo fui);
		
		void onPasswordResult(VerifyIndependentPasswordRsp rsp, byte type);

		void onRequestFailed(WUPRequestBase request, int errorCode, String msg);
	}

	public void requestFileType(boolean byForce) {
		String strCachedFileType = null;
		// byForce skips reading the cache, so cachedFileType is sent as null; otherwise the cached
		// hex string is sent as bytes.
		if (!byForce) {
			strCachedFileType = BrowserEngine.getInstance().getFileTypeConfig().getCachedFileType();
		}
		GetFileTypeReq qsReq = new GetFileTypeReq();
		qsReq.header = BrowserEngine.getInstance().createRequestHeader();
		qsReq.header.setUserId(BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId());
		qsReq.loginType = BrowserEngine.getInstance().getAccountService().getAccountInfo().getLoginType();
		qsReq.cachedFileType = strCachedFileType != null ? StringUtils.hexStringToByte(strCachedFileType) : null;

		WUPRequest wr = new WUPRequest("fm", "getFileType", this);
		wr.setType((byte) 0);
		wr.put("stReq", qsReq);
		
		RequestContext rc = new RequestContext();
		rc.userId = BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId();
		wr.setBindObject(rc);
		
		MultiWUPRequest.instance.addRequest(wr, "weiyun");
	}

	public void requestList(String dirKey, int search_flag, int page_size) {
		GetListReq qsReq = new GetListReq();
		qsReq.header = BrowserEngine.getInstance().createRequestHeader();
		qsReq.header.setUserId(BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId());
		qsReq.loginType = BrowserEngine.getInstance().getAccountService().getAccountInfo().getLoginType();
		qsReq.dirKey = dirKey;
		qsReq.searchFlag = search_flag;
		qsReq.pageSize = page_size;
		qsReq.smallThumb = new ThumbInfo(128, 128);
		qsReq.largeThumb = new ThumbInfo(320, 320);

		WUPRequest wr = new WUPRequest("fm", "getList", this);
		// search_flag 0 is sent as type 1 and anything else as type 3; both are handled by the
		// same reply case.
		if (search_flag == 0) {
			wr.setType((byte) 1);
		} else {
			wr.setType((byte) 3);
		}
		wr.put("stReq", qsReq);

		RequestContext rc = new RequestContext();
		rc.kind = 1;
		rc.userId = BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId();
		rc.dirKey = dirKey;
		rc.searchFlag = search_flag;
		wr.setBindObject(rc);
		MultiWUPRequest.instance.addRequest(wr, "weiyun");
	}

	public boolean requestUploadInfo(FileUploadInfo fui) {
		// A null digest for the file at filePath reports a stat and returns false without sending.
		// True only means the request was sent, not that it succeeded.
		byte[] file_sha_md5 = HashUtils.computeFileDigest(fui.filePath);
		if (file_sha_md5 == null) {
			String stat = StatCollector.getInstance().buildSuffix(true, false, true);
			StatManager.getInstance().userBehaviorStatistics("N239_" + stat);
			return false;
		}

		GetUploadInfoReq req = new GetUploadInfoReq();
		req.header = BrowserEngine.getInstance().createRequestHeader();
		req.header.setUserId(BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId());
		req.loginType = BrowserEngine.getInstance().getAccountService().getAccountInfo().getLoginType();
		req.dirKey = fui.parentDir;
		req.fileSha = file_sha_md5;
		req.fileSize = fui.fileSize;
		req.fileName = fui.fileName;
		req.uploadType = 0;

		WUPRequest wr = new WUPRequest("fm", "getUploadInfo", this);
		wr.setType((byte) 2);
		wr.put("stReq", req);
		
		RequestContext rc = new RequestContext();
		rc.kind = 2;
		rc.userId = BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId();
		rc.uploadInfo = fui;
		wr.setBindObject(rc);
		WUPTaskProxy.send(wr);
		return true;
	}
	
	public void verifyPassword(byte type, String pswd) {
		VerifyIndependentPasswordReq req = new VerifyIndependentPasswordReq();
		req.header = BrowserEngine.getInstance().createRequestHeader();
		req.header.setUserId(BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId());
		req.loginType = BrowserEngine.getInstance().getAccountService().getAccountInfo().getLoginType();
		// type 4 sends opType 1 without a password; any other type sends opType 2 with the hashed
		// password when one is given.
		if (type == 4) {
			req.opType = 1;
		}
		else {
			req.opType = 2;
			if (!TextUtils.isEmpty(pswd))
				req.password = HashUtils.computeDigest(pswd);
		}
		if (!TextUtils.isEmpty(pswd)) {
		}

		WUPRequest wr = new WUPRequest("fm", "verifyIndependentPassword", this);
		// The caller's type doubles as the request type, so the reply reaches onPasswordResult
		// only for 4 or 5.
		wr.setType(type);
		wr.put("stReq", req);
		
		RequestContext rc = new RequestContext();
		rc.userId = BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId();
		wr.setBindObject(rc);
		MultiWUPRequest.instance.addRequest(wr, "weiyun");
	}
	
	public void deleteFiles(ArrayList<FileInfo> files) {
		DelListReq req = new DelListReq();
		req.files = files;
		req.header = BrowserEngine.getInstance().createRequestHeader();
		req.header.setUserId(BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId());
		req.loginType = BrowserEngine.getInstance().getAccountService().getAccountInfo().getLoginType();

		WUPRequest wr = new WUPRequest("fm", "delList", this);
		// Type 6 matches no reply case, so a successful delete produces no callback; only failures
		// are reported.
		wr.setType((byte) 6);
		wr.put("stReq", req);
		
		RequestContext rc = new RequestContext();
		rc.userId = BrowserEngine.getInstance().getAccountService().getAccountInfo().getUserId();
		wr.setBindObject(rc);
		MultiWUPRequest.instance.addRequest(wr, "weiyun");
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onWUPTaskFail(WUPRequestBase qsReq) {

		if (qsReq.getBindObject() instanceof RequestContext) {
			RequestContext rc = (RequestContext) qsReq.getBindObject();
			// A reply for a user other than the current userId is ignored.
			if (TextUtils.equals(rc.userId, userId)) {
				if (callback != null)
					callback.onRequestFailed(qsReq, 1, null);
			}
		}
	}

	@Override
	public void onWUPTaskSuccess(WUPRequestBase qsReq, WUPResponseBase qsRsp) {

		if (qsReq.getBindObject() instanceof RequestContext) {
			RequestContext rc = (RequestContext) qsReq.getBindObject();
			if (TextUtils.equals(rc.userId, userId)) {
				if (qsRsp == null || qsRsp.getReturnCode() == null) {
					if (callback != null)
						callback.onRequestFailed(qsReq, 1, "WUP response is null");
					return;
				}

				int returnCode = qsRsp.getReturnCode();
				// A zero return code with no stRsp falls to the else branch and is reported as a
				// failure with code 0.
				if (returnCode == 0 && qsRsp.get("stRsp") != null) {
					Object rsp = qsRsp.get("stRsp");
					switch (qsReq.getType()) {
					case 0:
						if (callback != null) {
							if (rsp instanceof GetFileTypeRsp)
								callback.onFileTypeResult((GetFileTypeRsp) rsp, saveFileType((GetFileTypeRsp) rsp));
							else
								callback.onRequestFailed(qsReq, 1, "回包解析失败，可能是协议变化了");
						}
						break;
					case 1:
					case 3:
						if (callback != null) {
							String dirKey = null;
							int search_flag = 0;
							// The list reply trusts dirKey only from a kind 1 context; a null
							// dirKey is reported as a binding failure instead of a parse failure.
							if (rc.kind == 1) {
								dirKey = rc.dirKey;
								search_flag = rc.searchFlag;
							}
							if (dirKey != null && rsp instanceof GetListRsp) {
								callback.onListResult((GetListRsp) rsp, dirKey, search_flag);
							} else if (dirKey == null)
								callback.onRequestFailed(qsReq, 1, "请求包绑定参数解析失败");
							else
								callback.onRequestFailed(qsReq, 1, "回包解析失败，可能是协议变化了");
						}
						break;
					case 2:
						if (callback != null) {
							if (rsp instanceof GetUploadInfoRsp && rc.kind == 2)
								callback.onUploadInfoResult((GetUploadInfoRsp) rsp, rc.uploadInfo);
							else
								callback.onRequestFailed(qsReq, 1, "回包解析失败，可能是协议变化了");
						}
						break;
					case 4:
						if (callback != null) {
							if (rsp instanceof VerifyIndependentPasswordRsp)
								callback.onPasswordResult((VerifyIndependentPasswordRsp) rsp, (byte) 4);
							else
								callback.onRequestFailed(qsReq, 1, "回包解析失败，可能是协议变化了");
						}
						break;
					case 5:
						if (callback != null) {
							if (rsp instanceof VerifyIndependentPasswordRsp)
								callback.onPasswordResult((VerifyIndependentPasswordRsp) rsp, (byte) 5);
							else
								callback.onRequestFailed(qsReq, 1, "回包解析失败，可能是协议变化了");
						}
						break;
					default:
						break;
					}
				} else {
					if (callback != null)
						callback.onRequestFailed(qsReq, returnCode, "WUP returned code " + returnCode);
				}
			}
		}
	}

	/**
	 * Returns false without writing when the response's hex string equals the cached one.
	 * Otherwise it stores it and returns true, including when fileTypeData is null, which stores
	 * null.
	 */
	private boolean saveFileType(GetFileTypeRsp rsp) {
		String hexString = null;
		if (rsp.fileTypeData != null) {
			String strCachedFileType = BrowserEngine.getInstance().getFileTypeConfig().getCachedFileType();
			hexString = StringUtils.byteToHexString(rsp.fileTypeData);
			if (StringUtils.isStringEqual(strCachedFileType, hexString)) {
				return false;
			}
		}
		BrowserEngine.getInstance().getFileTypeConfig().setCachedFileType(hexString);
		return true;
	}
}
