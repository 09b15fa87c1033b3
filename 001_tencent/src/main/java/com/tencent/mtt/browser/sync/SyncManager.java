/*
 * Runs account-bound sync of search-word records with a server through three WUP requests (commit,
 * update and clear), serialized on the main looper. Entry points set syncState and queue actions
 * through a Handler. Each request's callback then either posts msgNext, which pops the next action
 * from the pendingActions stack, or calls abortSync, which makes the manager idle and wipes the
 * stack. Each request is tagged with the sending user's id, and a response for any other user
 * aborts the run. Listeners get start, finish and error events only for a full sync
 * (stateCommitting), never for a pull.
 */
package com.tencent.mtt.browser.sync;

import MTT.ActionResultU;
import MTT.ClearSyncUReq;
import MTT.ClearSyncURsp;
import MTT.CommitResultU;
import MTT.CommitSyncDataU;
import MTT.CommitSyncUReq;
import MTT.CommitSyncURsp;
import MTT.SyncItemU;
import MTT.SyncUserKeyU;
import MTT.UpdateSyncDataU;
import MTT.UpdateSyncUReq;
import MTT.UpdateSyncURsp;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.utils.StringUtils;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.utils.ChromeNetUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class SyncManager implements IWUPRequestCallBack {
	private com.tencent.mtt.base.account.AccountManager accountService;
	private SyncDataStore syncStore;

	/**
	 * These codes serve both as stack actions and as WUP request types, so onWUPTaskSuccess can
	 * route each response by its request type.
	 */
	final private byte typeCommit = 0;
	final private byte typeUpdate = 1;
	final private byte typeClear = 2;

	private final int stateIdle = -1;
	private final int stateCommitting = 0;
	private final int stateFetching = 1;

	/**
	 * Message "what" values handled by SyncHandler. Every network step and stack change runs
	 * through them.
	 */
	private final int msgCommit = 0;
	private final int msgUpdate = 1;
	private final int msgClear = 2;
	private final int msgNext = 3;
	private final int msgReset = 4;
	private final int msgPush = 5;

	final private byte eventStart = 0;
	final private byte eventFinish = 1;
	final private byte eventError = 2;

	private int syncState = stateIdle;
	private Stack<Byte> pendingActions;
	private Vector<SyncListener> listeners;
	private Handler handler;

	/**
	 * Budget of update requests per run. consumeRetry allows two and aborts on the third attempt.
	 */
	private int retryCount;

	public SyncManager() {
		pendingActions = new Stack<Byte>();
		listeners = new Vector<SyncListener>();
		handler = new SyncHandler(Looper.getMainLooper());
		retryCount = 2;
	}

	/**
	 * Needs a logged-in account and an idle manager; otherwise it does nothing.
	 */
	public void startSync() {
		if (accountService == null) {
			accountService = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getAccountService();
		}

		if (!accountService.isLogined())
			return;

		if (syncState != stateIdle) {
			return;
		}

		syncState = stateCommitting;

		// 1. push sync pull action to stack
		// 2. push sync push action to stack
		// 3. process action in stack, then notify sync finish
		postAction(typeUpdate);
		// Because the stack is last-in first-out, the commit pushed second is popped first. The
		// handler therefore runs commit, then update, then finds the stack empty and sends the
		// finish event. The two pushes and msgNext are queued in this order on one looper, so both
		// pushes land before the first pop.
		postAction(typeCommit);
		postProcess();
		// Listeners hear the start at once, from the calling thread, before any queued message is
		// handled.
		notifyListeners(eventStart);
		resetRetry();
	}

	/**
	 * The sync cache is fetched from the engine on every call rather than stored.
	 */
	SyncCache getListener() {
		return com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getSyncProvider().getSyncCache();
	}

	/**
	 * A pull commits first through checkCommit. It pushes nothing else, so the run ends when that
	 * commit's response posts msgNext onto an empty stack.
	 */
	public void startPull() {
		if (accountService == null) {
			accountService = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getAccountService();
		}

		if (!accountService.isLogined()) {
			return;
		}

		if (syncState != stateIdle) {
			return;
		}

		syncState = stateFetching;
		checkCommit();
		resetRetry();
	}

	public void addListener(SyncListener listener) {
		listeners.add(listener);
	}

	/**
	 * An empty stack ends the run: the state returns to idle, and only a full sync sends a finish
	 * event. Otherwise one action is popped and its request queued; its response decides what
	 * follows.
	 */
	public void processNextAction() {
		if (pendingActions == null || pendingActions.size() <= 0) {
			if (syncState != stateIdle) {
				if (syncState == stateCommitting) {
					notifyListeners(eventFinish);
				}

				syncState = stateIdle;
			}

			return;
		}

		byte action = popAction();
		switch (action) {
		case typeCommit:
			checkCommit();
			break;
		case typeUpdate:
			postUpdate();
			break;
		case typeClear:
			postClear();
			break;
		default:
			break;
		}
	}

	public void clearActions() {
		pendingActions.clear();
	}

	public void pushAction(byte action) {
		pendingActions.push(action);
	}

	private byte popAction() {
		return pendingActions.pop().byteValue();
	}

	private void checkCommit() {
		// a pending clear runs first, the commit is retried afterwards
		if (getListener().needsClear()) {
			pushAction(typeCommit);
			postClear();
		} else {
			// Removing any queued copy first keeps at most one commit message pending. postUpdate,
			// postClear and postProcess do the same for their messages.
			handler.removeMessages(msgCommit);
			handler.sendEmptyMessage(msgCommit);
		}
	}

	private void postUpdate() {
		handler.removeMessages(msgUpdate);
		handler.sendEmptyMessage(msgUpdate);
	}

	private void postClear() {
		handler.removeMessages(msgClear);
		handler.sendEmptyMessage(msgClear);
	}

	private void postProcess() {
		handler.removeMessages(msgNext);
		handler.sendEmptyMessage(msgNext);
	}

	/**
	 * The error event is sent only during a full sync. The stack is cleared through a queued
	 * message, so pushes queued earlier, such as those from startSync, are handled first and then
	 * wiped.
	 */
	private void abortSync() {
		if (syncState == stateCommitting) {
			notifyListeners(eventError);
		}

		syncState = stateIdle;
		handler.removeMessages(msgReset);
		handler.sendEmptyMessage(msgReset);
	}

	/**
	 * Pushing through the handler keeps stack changes in order with msgNext and the request
	 * messages sent after it.
	 */
	private void postAction(byte action) {
		Message msg = handler.obtainMessage(msgPush);
		msg.arg1 = action;
		handler.sendMessage(msg);
	}

	/**
	 * When nothing is pending, no request is sent and the next action is processed directly.
	 */
	public void doCommit() {
		if (accountService == null) {
			accountService = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getAccountService();
		}

		if (!accountService.isLogined()) {
			abortSync();
			return;
		}

		CommitSyncUReq commitRequest = buildCommitRequest();
		if (commitRequest == null) {
			postProcess();
			return;
		}

		WUPRequest request = new WUPRequest("syncdatau", "commitSyncData");
		request.setRequestCallBack(this);
		request.setType(typeCommit);
		request.put("req", commitRequest);
		sendRequest(request);
	}

	public void doUpdate() {
		if (accountService == null) {
			accountService = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getAccountService();
		}

		if (!accountService.isLogined()) {
			abortSync();
			return;
		}

		// When the budget is exhausted, consumeRetry has already aborted the run, so this just
		// returns.
		if (consumeRetry())
			return;

		WUPRequest request = new WUPRequest("syncdatau", "updateSyncData");
		request.setRequestCallBack(this);
		request.setType(typeUpdate);
		request.put("req", buildUpdateRequest());
		sendRequest(request);
	}

	public void doClear() {
		if (accountService == null) {
			accountService = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getAccountService();
		}

		if (!accountService.isLogined()) {
			abortSync();
			return;
		}

		WUPRequest request = new WUPRequest("syncdatau", "clearSyncData");
		request.setRequestCallBack(this);
		request.setType(typeClear);
		request.put("req", buildClearRequest());
		sendRequest(request);
	}

	/**
	 * Returns null when the cache has no pending items. The data map uses key 1, the same key the
	 * update and clear requests use and that the responses are read from. The version sent is the
	 * last one stored in public settings.
	 */
	private CommitSyncUReq buildCommitRequest() {
		ArrayList<SyncItemU> items = this.getListener().getPendingItems();
		if (items == null || items.size() <= 0)
			return null;

		CommitSyncDataU data = new CommitSyncDataU();
		data.version = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
				.getPublicSettings().getSyncVersion();
		data.items = items;

		Map<Integer, CommitSyncDataU> datas = new HashMap<Integer, CommitSyncDataU>();
		datas.put(1, data);

		CommitSyncUReq request = new CommitSyncUReq();
		request.userKey = buildUserKey();
		request.data = datas;

		inspectSyncItems(request.data.get(1).items);
		return request;
	}

	private UpdateSyncUReq buildUpdateRequest() {
		Map<Integer, Long> datas = new HashMap<Integer, Long>();
		long versionId = com.tencent.mtt.browser.engine.BrowserEngine
				.getInstance().getPublicSettings().getSyncVersion();
		datas.put(1, versionId);

		UpdateSyncUReq request = new UpdateSyncUReq();
		request.versions = datas;
		request.userKey = buildUserKey();
		return request;
	}

	private ClearSyncUReq buildClearRequest() {
		ClearSyncUReq request = new ClearSyncUReq();
		request.userKey = buildUserKey();
		request.dataType = 1;
		return request;
	}

	private SyncUserKeyU buildUserKey() {
		if (accountService == null) {
			accountService = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getAccountService();
		}

		AccountInfo loginInfo = accountService.getAccountInfo();
		SyncUserKeyU userKey = new SyncUserKeyU();
		userKey.userId = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
				.getAccountService().getUserId();
		// QQ accounts send their sid with account type 1; other accounts send access_token with
		// type 3.
		if (loginInfo.isQQAccount()) {
			userKey.accountType = 1; // QQ Access
			userKey.token = loginInfo.sid;
		} else {
			userKey.accountType = 3;
			userKey.token = loginInfo.access_token;
		}
		userKey.identity = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
				.getIdentityManager().getIdentity();
		userKey.clientInfo = ChromeNetUtils.getClientInfo();
		userKey.qbId = loginInfo.qbId;
		return userKey;
	}

	/**
	 * Captures the user id at send time; isResponseValid later compares it with the current user.
	 */
	private SyncBindInfo buildBindInfo() {
		SyncBindInfo bindInfo = new SyncBindInfo();
		if (accountService == null) {
			accountService = com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getAccountService();
		}

		bindInfo.userId = accountService.getUserId();
		return bindInfo;
	}

	private void onUpdateResponse(WUPResponseBase response, Object context) {
		if (!isResponseValid(context)) {
			return;
		}

		// A missing or non-zero return code aborts the run.
		Integer replyCode = response.getReturnCode();
		if (replyCode == null || replyCode.intValue() != 0) {
			abortSync();
			return;
		}

		UpdateSyncURsp responseObject = (UpdateSyncURsp) response.get("rsp");
		if (responseObject != null) {
			// Only a successful update moves on to the next action; every other outcome aborts.
			if (handleUpdateResult(responseObject, null)) {
				postProcess();
				return;
			} else {
				abortSync();
			}
		} else {
			abortSync();
		}
	}

	private void onCommitResponse(WUPResponseBase response, Object context) {
		if (!isResponseValid(context)) {
			return;
		}

		Integer replyCode = response.getReturnCode();
		if (replyCode == null || replyCode.intValue() != 0) {
			abortSync();
			return;
		}

		CommitSyncURsp responseObject = null;
		responseObject = (CommitSyncURsp) response.get("rsp");
		if (responseObject == null) {
			abortSync();
			return;
		} else {
			// For -104, handleCommitResult skips storing the action results. postAction queues the
			// commit push ahead of the update message. When the update succeeds, its msgNext pops
			// that commit.
			int replyState = handleCommitResult(responseObject, null);
			if (replyState == -104) {
				// update first, then retry the commit
				postAction(typeCommit);
				postUpdate();
			} else {
				postProcess();
			}
		}
	}

	private void onClearResponse(WUPResponseBase response, Object context) {
		if (!isResponseValid(context)) {
			return;
		}

		Integer replyCode = response.getReturnCode();
		if (replyCode == null || replyCode.intValue() != 0) {
			abortSync();
			return;
		}

		ClearSyncURsp responseObject = null;
		responseObject = (ClearSyncURsp) response.get("rsp");
		if (responseObject == null) {
			abortSync();
			return;
		}

		if (responseObject != null) {
			// 1. store the returned version
			com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
					.getPublicSettings().setSyncVersion(responseObject.version);
			// 2. notify the sync cache
			getListener().notifyChanged(-999);
			// 3. process the next action
			postProcess();
		}
	}

	/**
	 * Reads the result stored under key 1. Action results go to the data store and the cache only
	 * when the code is not -104. The code is returned so the caller can decide whether to retry.
	 */
	private int handleCommitResult(CommitSyncURsp response, SyncBindInfo context) {
		CommitResultU result = response.results.get(1);
		int resultCode = result.code;
		ArrayList<ActionResultU> actionResults = result.actionResults;

		saveActionResults(actionResults);
		if (resultCode != -104) {
			if (syncStore == null)
				syncStore = com.tencent.mtt.browser.engine.BrowserEngine
						.getInstance().getSyncProvider().getSyncDataStore();

			syncStore.updateActionResults(actionResults);
			getListener().applyActionResults(actionResults);
		}
		return resultCode;
	}

	/**
	 * A code of -104 resets the affected items through applyDeletion and returns false, which
	 * aborts the run. A code of 0 saves the items, clearing the stored ones for the returned
	 * version first when needClear is set. It then stores a non-zero version, or notifies the
	 * provider when the version is 0, and returns true. Any other code returns false. For example,
	 * code 0, needClear true and version 42 lead to clearItems(42), saveItems, setSyncVersion(42)
	 * and true.
	 */
	private boolean handleUpdateResult(UpdateSyncURsp response,
			SyncBindInfo context) {
		if (response == null) {
			abortSync();
			return false;
		}

		UpdateSyncDataU results = response.data
				.get(1);
		int resultCode = results.code;
		ArrayList<SyncItemU> syncItems = results.items;

		boolean needClear = results.needClear;
		long clearId = results.version;

		saveSyncItems(syncItems);
		if (resultCode == -104) {
			applyDeletion(clearId);
			return false;
		} else if (resultCode == 0) {
			if (syncStore == null)
				syncStore = com.tencent.mtt.browser.engine.BrowserEngine
						.getInstance().getSyncProvider().getSyncDataStore();

			if (needClear) {
				syncStore.clearItems(clearId);
				syncStore.saveItems(syncItems);
			} else {
				syncStore.saveItems(syncItems);
			}

			if (clearId != 0L) {
				com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
						.getPublicSettings().setSyncVersion(clearId);
				return true;
			} else {
				com.tencent.mtt.browser.engine.BrowserEngine.getInstance()
						.getSyncProvider().notifySyncDataChanged();
				return true;
			}
		}

		return false;
	}

	/**
	 * Each stored item for versionId gets syncVersion 0 and an empty syncId and is saved back. The
	 * cache is told by localId, with isMean passed as 1 or 0. The stored version then becomes
	 * versionId.
	 */
	private void applyDeletion(long versionId) {
		if (syncStore == null)
			syncStore = com.tencent.mtt.browser.engine.BrowserEngine
					.getInstance().getSyncProvider().getSyncDataStore();

		List<SearchWordItem> cachedWords = syncStore.getItems(versionId);
		if (cachedWords != null && cachedWords.size() > 0) {
			for (SearchWordItem cachedWord : cachedWords) {
				cachedWord.syncVersion = 0L;
				cachedWord.syncId = "";

				syncStore.updateItem(cachedWord);

				int isMean = cachedWord.isMean ? 1 : 0;
				getListener().notifyItemChanged(cachedWord.localId, isMean);
			}
		}
		com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getPublicSettings()
				.setSyncVersion(versionId);
	}

	/**
	 * The bound object must be a SyncBindInfo whose non-empty user id equals the current user id,
	 * ignoring case. Anything else aborts the run and returns false, so a response that arrives
	 * after an account switch ends the sync.
	 */
	private boolean isResponseValid(Object context) {
		boolean result = true;
		String contextUin = null;
		if (context instanceof SyncBindInfo) {
			contextUin = ((SyncBindInfo) context).userId;
		} else {
			result = false;
		}

		if (result && !TextUtils.isEmpty(contextUin)) {
			if (accountService == null)
				accountService = com.tencent.mtt.browser.engine.BrowserEngine
						.getInstance().getAccountService();

			result = contextUin.equalsIgnoreCase(accountService.getUserId());
		} else {
			result = false;
		}

		if (!result)
			abortSync();

		return result;
	}

	/**
	 * Every request leaves with the current user's bind info attached for isResponseValid.
	 */
	private void sendRequest(WUPRequest request) {
		if (request != null) {
			request.setBindObject(buildBindInfo());
			WUPTaskProxy.send(request);
		}
	}

	private void saveSyncItems(ArrayList<SyncItemU> syncItems) {
		if (syncItems == null) {
			return;
		}

		for (SyncItemU syncItem : syncItems) {
			SearchWordRecord cachedWord = new SearchWordRecord();
			cachedWord.syncId = syncItem.syncId;
			cachedWord.syncVersion = syncItem.version;
			cachedWord.syncStatus = syncItem.status;
			cachedWord.isMean = syncItem.isMean;

			if (syncItem.content == null)
				continue;
			if (syncItem.content.linkInfo == null)
				continue;

			cachedWord.url = syncItem.content.linkInfo.url;
			cachedWord.linkExtra = syncItem.content.linkInfo.extra;
		}
	}

	private void inspectSyncItems(ArrayList<SyncItemU> syncItems) {
		if (syncItems == null || syncItems.size() <= 0)
			return;

		for (SyncItemU syncItem : syncItems) {
			if (syncItem == null)
				continue;
			if (syncItem.content == null)
				continue;
			if (syncItem.content.linkInfo == null)
				continue;

			String link = syncItem.content.linkInfo.url;
		}
	}

	private void saveActionResults(ArrayList<ActionResultU> results) {
		int resultCode;
		for (ActionResultU result : results) {
			if (result == null)
				continue;

			resultCode = result.code;

			SearchWordRecord cachedWord = new SearchWordRecord();
			cachedWord.syncId = result.syncId;
			cachedWord.syncVersion = result.version;
			cachedWord.localId = StringUtils.parseInt(result.localId, 0);
		}
	}

	/**
	 * The same loop serves all three events; an unknown event type notifies nobody.
	 */
	private void notifyListeners(byte eventType) {
		if (listeners != null && listeners.size() > 0) {
			for (SyncListener listener : listeners) {
				if (eventType == eventStart) {
					listener.onSyncStart();
				} else if (eventType == eventFinish) {
					listener.onSyncFinish();
				} else if (eventType == eventError) {
					listener.onSyncError();
				}
			}
		}
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	/**
	 * Routes by the type tag set when the request was built. A null request or response is
	 * ignored.
	 */
	@Override
	public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
		if (request == null || response == null)
			return;

		Object context = request.getBindObject();
		byte requestType = request.getType();
		switch (requestType) {
		case typeCommit:
			onCommitResponse(response, context);
			break;
		case typeUpdate:
			onUpdateResponse(response, context);
			break;
		case typeClear:
			onClearResponse(response, context);
			break;
		}

	}

	/**
	 * Any transport failure aborts the whole run; no retry is made here.
	 */
	@Override
	public void onWUPTaskFail(WUPRequestBase request) {
		abortSync();
	}

	/**
	 * Bound to the main looper, so all request building, stack changes and state changes it
	 * triggers happen on that thread.
	 */
	private class SyncHandler extends Handler {
		public SyncHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgType = msg.what;
			switch (msgType) {
			case msgCommit:
				doCommit();
				break;
			case msgUpdate:
				doUpdate();
				break;
			case msgClear:
				doClear();
				break;
			case msgNext:
				processNextAction();
				break;
			case msgReset:
				clearActions();
				break;
			case msgPush:
				pushAction((byte) msg.arg1);
				break;
			}
		}
	}

	public static interface SyncListener {
		public void onSyncStart();

		public void onSyncFinish();

		public void onSyncError();
	}

	private void resetRetry() {
		retryCount = 2;
	}

	/**
	 * Starting from 2, the first call leaves 1 and the second 0, and both return false. The third
	 * call drops the count to -1, aborts and returns true.
	 */
	private boolean consumeRetry() {
		retryCount--;
		if (retryCount < 0) {
			abortSync();
			return true;
		}

		return false;
	}
}
