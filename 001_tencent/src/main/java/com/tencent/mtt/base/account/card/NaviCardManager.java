package com.tencent.mtt.base.account.card;

import MTT.CardSection;
import MTT.GetCardListRsp;
import MTT.IconInfo;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.qq.taf.jce.JceInputStream;
import com.tencent.common.http.Apn;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.database.DatabaseManager;
import com.tencent.mtt.base.database.SqlUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.notification.FloatingToast;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.PrefsUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.homepage.HomeCardSink;
import com.tencent.mtt.browser.homepage.navi.CardUtils;
import com.tencent.mtt.browser.homepage.navi.cards.BitmapRounder;
import com.tencent.mtt.browser.homepage.navi.cards.CardResource;
import com.tencent.mtt.browser.homepage.navi.cards.CardResourceHost;
import com.tencent.mtt.browser.homepage.navi.cards.HomeCard;
import com.tencent.mtt.browser.homepage.cards.CardUpdate;
import com.tencent.mtt.browser.homepage.cards.HomePageLayout;
import com.tencent.mtt.browser.qburl.QbUrlUtils;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;
import com.tencent.mtt.x86.TaskScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviCardManager implements WUPTaskManager.Listener, CardResourceHost {
    public static final String TAG = NaviCardManager.class.getSimpleName();
    private static final String SCHEMA = "qb://navicardhost";
    /**
     * Card list page address; public and mutable, so other code can reassign it.
     */
    public static String cardListUrl = "http://cards.example/index?aid=h5card&cid=cards";
    /**
     * Process-wide list used by isTrustedUrl; it is created on the first addTrustedUrl and never
     * cleared here.
     */
    private static ArrayList<String> trustedUrls = null;

    /**
     * Computed once when the class loads, so it reflects the card directory path at that moment.
     */
    private static String fileBaseUrl = "file://" + AppUtils.getNaviCardDirPath();

    /**
     * URLs under this prefix are served from the card pool directory instead of the card
     * directory; see loadResource.
     */
    private static String cardPoolUrl = "qb://navicardhost/cardpool";

    private static NaviCardManager instance = null;
    private static Object instanceLock = new Object();
    /**
     * Set once initActionTable has ensured the navi_action table exists, so the existence check
     * runs at most once per instance.
     */
    private boolean actionTableReady = false;

    private Object cardListLock = new Object();
    /**
     * Filled lazily by getCards with the preset card list, not with rows from the navi table;
     * package-visible and read without the lock once set.
     */
    ArrayList<AccountRequest> cards = null;

    private Object sectionLock = new Object();
    /**
     * Sections prefetched through channel 1 in processCards, waiting for addCardWithType to
     * consume them by card id; guarded by sectionLock.
     */
    private ArrayList<CardSection> sections = null;
    /**
     * Card staged by setPendingCard and written by commitPendingCard; null when nothing is staged.
     */
    private AccountRequest pendingCard = null;
    CardSyncWorker syncWorker = new CardSyncWorker();

    /**
     * navi_action rows loaded by the latest hasPendingCards call; flushPendingActions deletes
     * exactly these rows, so actions recorded after that load survive the next sync.
     */
    private ArrayList<CardAction> pendingActions = null;
    private Object actionLock = new Object();

    private SharedPreferences prefs = null;
    /**
     * One editor is shared by setSwitchAndSave and saveJsonPrefs, so uncommitted switch changes
     * are written by the next commit or apply on it.
     */
    private SharedPreferences.Editor prefsEditor = null;

    /**
     * Raised when a sync request is accepted and cleared when the listener is told the sync
     * finished or failed; read through isDirty.
     */
    boolean dirty = false;

    /**
     * URLs collected by addPendingUrls, with no duplicates.
     */
    private ArrayList<String> pendingUrls = new ArrayList<String>();

    private NaviCardManager() {
    }

    /**
     * Uses double-checked creation under instanceLock. If getInstanceLite made the instance first,
     * the table setup it skipped runs here on the next call, again rechecked under the lock.
     */
    public static NaviCardManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    NaviCardManager manager = new NaviCardManager();
                    manager.initSchema();
                    instance = manager;
                }
            }
        } else if (!instance.schemaInitialized) {
            synchronized (instanceLock) {
                if (!instance.schemaInitialized)
                    instance.initSchema();
            }
        }
        return instance;
    }

    /**
     * Creates the shared instance without touching the database or card directory; a later
     * getInstance call completes the setup.
     */
    public static NaviCardManager getInstanceLite() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NaviCardManager();
                }
            }
        }
        return instance;
    }

    private boolean schemaInitialized = false;

    /**
     * The flag is set before any work, so a failure below is not retried. If exist throws, ex
     * stays false and the table is treated as newly created: default cards are requested and the
     * preset list is copied in.
     */
    private void initSchema() {
        if (schemaInitialized) {
            return;
        }
        schemaInitialized = true;
        AppUtils.initNaviCardDir();

        boolean ex = false;
        try {
            ex = DatabaseManager.getInstance().exist("navi");
            if (!ex) {
                DatabaseManager.getInstance().execSQL(SqlUtils.TableSchemas.NaviTable.createSql());
            }
        } catch (Exception e) {
        }

        // A freshly created table holds no cards yet, so the default-card request flag is raised
        // and syncOnInit seeds the preset list into the table.
        if (!ex) {
            BrowserEngine.getInstance().getPublicSettings().setNeedRequestDefaultNaviCards(true);

            syncOnInit();
        }
    }

    /**
     * Creation failures are swallowed and the ready flag is still set; later inserts into
     * navi_action then fail inside recordAction's own catch.
     */
    private void initActionTable() {
        if (actionTableReady) {
            return;
        }

        try {
            boolean exist = DatabaseManager.getInstance().exist("navi_action");
            if (!exist) {
                DatabaseManager.getInstance().execSQL(SqlUtils.TableSchemas.NaviActionTable.createSql());
            }
        } catch (Exception e) {
        }

        actionTableReady = true;
    }
    private CardListener listener = null;

    public void setListener(CardListener listener) {
        this.listener = listener;
    }
    public CardSyncWorker getSyncWorker() {
        return syncWorker;
    }

    /**
     * The dirty flag is raised and the listener told a sync started only when the worker accepts
     * the request.
     */
    public void handleSyncResult(boolean checkAction) {
        if (syncWorker.requestSync(checkAction)) {
            dirty = true;
            if (listener != null) {
                listener.onCardsSynced();
            }
        }
    }
    /**
     * Builds the worker's request and asks it to carry local actions when hasPendingCards finds
     * any; that call also loads pendingActions, which the next updateCards deletes.
     */
    public WUPRequest buildSyncRequest() {
        boolean checkAction = hasPendingCards();
        return syncWorker.buildRequest(checkAction);
    }
    public void syncCards() {
        handleSyncResult(hasPendingCards());
    }
    /**
     * Returns true when navi_action holds rows. Otherwise it consumes the one-shot force-sync flag
     * set by replaceCard: a true flag is reset here, so it triggers a single request.
     */
    private boolean hasPendingCards() {
        boolean request = false;
        synchronized (actionLock) {
            pendingActions = loadPendingActions();
            if (pendingActions != null && pendingActions.size() > 0) {
                request = true;
            }
        }
        if (!request) {
            request = BrowserEngine.getInstance().getPublicSettings().isHomeCardTipsAddForceSync();
            if (request) {
                BrowserEngine.getInstance().getPublicSettings().setHomeCardTipsAddForceSync(false);
            }
        }
        return request;
    }
    /**
     * Ids below 1 and empty titles are ignored, leaving any card staged earlier unchanged.
     */
    public void setPendingCard(int id, String title) {
        if (id < 1 || TextUtils.isEmpty(title)) {
            return;
        }

        if (pendingCard == null) {
            pendingCard = new AccountRequest();
        }
        pendingCard.cardId = id;
        pendingCard.title = title;
    }
    /**
     * Adds the staged card with source "6" and preset 3, which saveCard uses as channel 3 and
     * addNavCard excludes from the toast. The staged card is cleared only after a valid commit.
     */
    public void commitPendingCard() {
        if (pendingCard != null && pendingCard.cardId >= 1 && !TextUtils.isEmpty(pendingCard.title)) {
            addNavCard(pendingCard.cardId, pendingCard.title, "6", 3);
            pendingCard = null;
        }
    }
    /** A skin's card extension: the card it names is added to the home page under its title. */
    public void handleCardExt(int cardId, String title) {
        setPendingCard(cardId, title);
        commitPendingCard();
    }
    /**
     * Skips negative ids, cards stored and not marked deleted, and cards whose section is already
     * cached. Otherwise it requests the card through channel 1, so processCards caches the
     * returned section instead of writing it.
     */
    public void addCardIfAbsent(int id) {
        if (id < 0 || hasCard(id) || hasSection(id)) {
            return;
        }

        AccountRequest card = new AccountRequest();
        card.cardId = id;
        addCardWithType(card, null, 1);
    }
    public void addCard(AccountRequest card, CardCallback callback) {
        addCardWithType(card, callback, 0);
    }
    /**
     * When a section for the card was prefetched, it is taken out of the cache and applied at once
     * through processCards with the given channel, and the callback receives the resulting cards
     * synchronously if there are any. Otherwise the request goes to the sync worker, which owns
     * the callback from then on.
     */
    public void addCardWithType(AccountRequest card, CardCallback callback, int channel) {
        if (card == null) {
            return;
        }

        ArrayList<AccountRequest> cardList = new ArrayList<AccountRequest>();
        cardList.add(card);
        CardSection section = takeSection(card.cardId);
        if (section != null) {
            ArrayList<CardSection> sectionList = new ArrayList<CardSection>();
            sectionList.add(section);

            CardSyncWorker.SyncRequest request = new CardSyncWorker.SyncRequest();
            request.channel = channel;
            request.cards = cardList;
            request.callback = callback;

            ArrayList<AccountRequest> items = processCards(sectionList, request);
            if (items != null && items.size() > 0 && callback != null) {
                callback.onCardsReceived(items);
            }
        } else {
            enqueueCards(cardList, callback, channel);
        }
    }
    /**
     * Null or empty lists are dropped before reaching the worker.
     */
    private void enqueueCards(ArrayList<AccountRequest> cards, CardCallback callback, int channel) {
        if (cards == null || cards.size() < 1) {
            return;
        }
        syncWorker.requestCards(cards, callback, channel);
    }

    /**
     * Appends an action row; the callers here pass 0 from saveCard, 1 from removeCardAndNotify and
     * 2 from moveToFront. Once the row is stored, a refresh is scheduled unless default cards are
     * still to be requested.
     */
    private void recordAction(int id, int action) {
        initActionTable();
        ContentValues values = new ContentValues();
        values.put("card_id", id);
        values.put("action", action);

        boolean ok = false;
        try {
            DatabaseManager.getInstance().insert("navi_action", values);
            ok = true;
        } catch (Exception e) {
        }

        if (ok && !BrowserEngine.getInstance().getPublicSettings().isNeedRequestDefaultNaviCards()) {
            scheduleRefresh();
        }
    }
    /**
     * The earlier pending refresh is cancelled before posting, so a burst of actions leads to one
     * refresh after the last delay. Without a scheduler, the task is posted to the main looper and
     * nothing is cancelled first.
     */
    public void scheduleRefresh() {
        long delay = getRefreshDelay();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (scheduler != null) {
            scheduler.cancel(refreshTask);
            scheduler.postDelayed(refreshTask, delay);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(refreshTask, delay);
        }
    }
    /**
     * 2 seconds on Wi-Fi or 3G, 30 seconds on any other connection as reported by Apn.
     */
    public long getRefreshDelay() {
        boolean reliable = Apn.isWifiMode() || Apn.is3GMode();
        if (reliable) {
            return 2 * 1000;
        } else {
            return 30 * 1000;
        }
    }
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            syncWorker.refresh();
        }
    };
    /**
     * actionId is a navi_action _id as read by loadPendingActions; failures are ignored.
     */
    private void deleteAction(int actionId) {
        String selection = "_id='" + actionId + "'";
        try {
            DatabaseManager.getInstance().delete("navi_action", selection);
        } catch (Exception e) {
        }
    }
    /**
     * Returns null when the table is missing, empty or the query fails, otherwise one CardAction
     * per row in cursor order; rows that cannot be positioned are skipped.
     */
    public ArrayList<CardAction> loadPendingActions() {
        ArrayList<CardAction> actions = null;
        Cursor cursor = null;
        boolean ok = false;
        try {
            ok = DatabaseManager.getInstance().exist("navi_action");
            if (ok) {
                cursor = DatabaseManager.getInstance().query("navi_action", null, null, null, null);
                int count = cursor != null ? cursor.getCount() : 0;
                if (count > 0) {
                    actions = new ArrayList<CardAction>();

                    for (int i = 0; i < count; i++) {
                        if (cursor.moveToPosition(i)) {
                            CardAction action = new CardAction();
                            action.id = cursor.getInt(cursor.getColumnIndex("_id"));
                            action.cardId = cursor.getInt(cursor.getColumnIndex("card_id"));
                            action.action = cursor.getInt(cursor.getColumnIndex("action"));

                            actions.add(action);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return actions;
    }
    /**
     * Returns the new row id, or -1 when nothing was inserted. clear decides whether the add is
     * recorded as action 0 and reported to the listener, and update becomes the pinned flag.
     * Channel 2 skips the card limit, and channel 3 turns an existing live card into an
     * onCardUpdated callback.
     */
    private int saveCard(AccountRequest item, int pos, boolean clear, boolean update, int channel) {
        int id = -1;
        if (item == null) {
            return id;
        }

        int cardId = item.cardId;
        AccountRequest written = getCard(cardId);
        // A stored row marked deleted is purged with its files so the new card can take its id; a
        // live row ends the save.
        if (written != null) {
            if (written.deleted) {
                deleteCard(written.cardId, true);
            } else {
                if (channel == 3) {
                    if (listener != null) {
                        listener.onCardUpdated(written, channel);
                    }
                }
                return id;
            }
        }

        // Checked after the duplicate test, so a duplicate never brings up the limit dialog.
        if (channel != 2 && !checkCardLimit()) {
            return id;
        }

        // Body and icon bytes go to files before the row is built. saveContentFile empties
        // item.content once its write succeeds, so the content column only gets text that was not
        // written to a file.
        saveContentFile(item);
        boolean flag = saveIconFiles(item);
        // A type 4 card whose icons produced nothing keeps no content.
        if (item.type == 4 && !flag) {
            item.content = "";
        }

        if (!isLocalCard(item)) {
            item.url = getCardFileUrl(item);
        }

        // A negative position appends after the current last card; see nextPosition.
        int position = pos < 0 ? nextPosition() : pos;

        item.position = position;
        item.pinned = update;
        // Packs the card's extra fields into extendText so they reach the extend_text column.
        item.packExtendText();

        ContentValues values = buildContentValues(item);
        try {
            id = (int) DatabaseManager.getInstance().insert("navi", values);
        } catch (Exception e) {
        }

        if (clear) {
            recordAction(cardId, 0);

            if (listener != null) {
                listener.onCardAdded(item, channel);
            }
        }
        return id;
    }
    /**
     * Inserts srcCard as a new row, then deletes dstCard's row and files. The limit check is
     * skipped for channel 2 and when dstCard is itself a live counted card, because replacing it
     * leaves the count unchanged. Example: a type 3 dstCard not marked deleted passes even with 21
     * active cards.
     */
    private int replaceCard(AccountRequest dstCard, AccountRequest srcCard, boolean notify, int channel) {
        int id = -1;
        if (dstCard != null && srcCard != null) {
            boolean dstCounted = !dstCard.deleted && (dstCard.type == 0 || (dstCard.type >= 3 && dstCard.type <= 6));
            if (channel != 2 && !dstCounted && !checkCardLimit()) {
                return id;
            }

            if (!isLocalCard(srcCard)) {
                srcCard.url = getCardFileUrl(srcCard);
            }

            srcCard.packExtendText();
            ContentValues values = buildContentValues(srcCard);
            try {
                id = (int) DatabaseManager.getInstance().insert("navi", values);
            } catch (Exception e) {
            }

            deleteCard(dstCard.cardId, true);

            // Raising the force-sync flag makes the next hasPendingCards return true once, so the
            // next sync request carries local actions.
            if (notify) {
                BrowserEngine.getInstance().getPublicSettings().setHomeCardTipsAddForceSync(true);

                if (listener != null) {
                    listener.onCardReplaced(dstCard, srcCard, channel);
                }
            }
        }
        return id;
    }
    /**
     * Returns saveCard's id, or -1 for a negative id. preset is passed as saveCard's channel, and
     * the card is appended and pinned. Afterwards, cards whose relatedId equals the new id are
     * removed through removeCard, which records and reports each removal.
     */
    public int addNavCard(final int cardId, String title, String source, int preset) {
        int id = -1;
        if (cardId < 0) {
            return id;
        }

        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        // When the copy flag is set, updateNaviStatus checks every stored card and restores
        // missing built-in files before the add; the flag is then cleared so this happens once.
        if (settings.isNeedCopyNaviJsCss()) {
            ArrayList<AccountRequest> cards = getAllCards();
            updateNaviStatus(cards);

            settings.setNeedCopyNaviJsCss(false);
        }
        AccountRequest card = new AccountRequest();
        card.cardId = cardId;
        card.title = title;
        id = saveCard(card, -1, true, true, preset);
        CardStatusReporter.getInstance().reportCardAdded(source, cardId);

        removeCardsByGroup(cardId);

        // The toast appears only after a successful insert and for presets other than 2, 3 and 6.
        // It is built on the main thread, and tapping it opens the home page scrolled to the new
        // card.
        if (id != -1 && preset != 3 && preset != 2 && preset != 6) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FloatingToast toast = new FloatingToast(SkinStrings.getString(R.string.navi_card_added_prefix)
                            + SkinStrings.getString(R.string.navi_card_added_suffix), SkinStrings.getString(R.string.navi_card_added_action), 0);
                    toast.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowserEngine.getInstance().openUrl("qb://home/2?toCardId=" + cardId, (byte) 5, 1);
                        }
                    });
                    toast.show();
                }
            });

        }
        return id;
    }
    /**
     * Iterates a fresh query of active cards, so removing rows inside the loop does not disturb
     * the iteration.
     */
    public void removeCardsByGroup(int groupId) {
        ArrayList<AccountRequest> cards = getNormalCards();
        if (cards == null || cards.size() < 1) {
            return;
        }

        for (AccountRequest card : cards) {
            if (card != null && card.relatedId == groupId) {
                removeCard(card.cardId);
            }
        }
    }
    /**
     * Acts only when srcCardId is stored. If dstCardId is stored too, the source card is just
     * removed with update set. Otherwise a pinned destination card takes the source card's
     * position through replaceCard. In both cases the add is reported for dstCardId, and it is
     * also reported when the source card is not stored.
     */
    public int replaceCardWith(int srcCardId, int dstCardId, String title, String source, int preset) {
        if (srcCardId < 0 || dstCardId < 0) {
            return -1;
        }

        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        if (settings.isNeedCopyNaviJsCss()) {
            ArrayList<AccountRequest> cards = getAllCards();
            updateNaviStatus(cards);

            settings.setNeedCopyNaviJsCss(false);
        }
        AccountRequest srcCard = getCard(srcCardId);
        if (srcCard != null) {
            AccountRequest dstCard = getCard(dstCardId);
            if (dstCard != null) {
                removeCardAndNotify(srcCardId, true, true);
            } else {
                AccountRequest card = new AccountRequest();
                card.cardId = dstCardId;
                card.title = title;
                card.position = srcCard.position;
                card.pinned = true;

                replaceCard(srcCard, card, true, preset);
            }
        }
        CardStatusReporter.getInstance().reportCardAdded(source, dstCardId);

        return -1;
    }
    /**
     * At 21 or more active cards the check fails and a limit dialog is posted to the main thread;
     * the caller gets false at once, without waiting for the dialog.
     */
    private boolean checkCardLimit() {
        boolean pass = true;
        if (countActiveCards() >= 21) {
            pass = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final DialogBuilder dlg = new DialogBuilder();
                    dlg.setMessage(SkinStrings.getString(R.string.navi_card_limit_message)).setTitle(null).setPositiveButton(R.string.navi_card_limit_ok, 1).create().show();
                }
            });

        }
        return pass;
    }
    /**
     * Counts rows matching ACTIVE_CONDITION; 0 when the query fails.
     */
    private int countActiveCards() {
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder("select count(1) from ");
            builder.append("navi");
            builder.append(" where ");
            builder.append(ACTIVE_CONDITION);
            builder.append(";");
            cursor = DatabaseManager.getInstance().query(builder.toString());
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }
    /**
     * Moves the card to the lowest active position, shifting the cards in between by one step.
     * Action 2 is recorded only when positions actually changed.
     */
    public void moveToFront(int cardId) {
        if (cardId <= 0) {
            return;
        }
        AccountRequest front = getFirstCard();
        AccountRequest card = getCard(cardId);

        boolean moved = swapPositions(card, front);
        if (moved) {
            recordAction(cardId, 2);
        }
    }
    /**
     * Gives one the other card's position and shifts every live card between them one step toward
     * one's old slot; other is not written directly but moves with that range. Returns false when
     * either card is null, both are the same card, they share a position or the SQL fails.
     */
    private boolean swapPositions(AccountRequest one, AccountRequest other) {
        boolean swapped = true;
        if (one == null || other == null || one.cardId == other.cardId
                || one.position == other.position) {
            swapped = false;
        } else {
            int pos0 = one.position;
            int pos1 = other.position;
            // Example moving forward, with one at 2 and other at 5: rows at 3 to 5 become 2 to 4,
            // then one is set to 5. Moving back, with one at 4 and other at 0: rows at 0 to 3
            // become 1 to 4, then one is set to 0. The operators keep one's own row out of the
            // shifted range.
            boolean forward = pos0 < pos1 ? true : false;
            String rightOp = forward ? ">" : ">=";
            String leftOp = forward ? "<=" : "<";
            String step = forward ? "-1" : "+1";

            try {
                SQLiteDatabase db = DatabaseManager.getInstance().getOpenHelper()
                        .getWritableDatabase();
                StringBuilder b = new StringBuilder();
                b.append("update ").append("navi")
                        .append(" set ").append("position").append('=')
                        .append("position").append(step).append(" where ")
                        .append("position").append(rightOp).append(Math.min(pos0, pos1))
                        .append(" and ").append("position").append(leftOp)
                        .append(Math.max(pos0, pos1)).append(" and ")
                        .append(" deleted<>1 ");
                db.execSQL(b.toString());
                b.setLength(0);
                b.append("update ").append("navi")
                        .append(" set ").append("position").append('=')
                        .append(pos1).append(" where ").append("card_id")
                        .append("=").append(one.cardId);
                db.execSQL(b.toString());
            } catch (Exception e) {
                swapped = false;
            }
        }
        return swapped;
    }
    /**
     * The active card with the lowest position, or null when there is none or the query fails.
     */
    private AccountRequest getFirstCard() {
        AccountRequest card = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().query(false, "navi",
                    ACTIVE_CONDITION, null, null, "position ASC", "1");
            if (cursor != null && cursor.getCount() > 0) {
                card = readCardAt(cursor, 0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return card;
    }

    /**
     * Returns the number of updated rows, or -1 for a negative position or a failed update.
     */
    private int updatePosition(int cardId, int pos) {
        int ret = -1;
        if (pos < 0) {
            return ret;
        }

        ContentValues values = new ContentValues();
        values.put("position", pos);
        try {
            String selection = "card_id='" + cardId + "'";
            ret = DatabaseManager.getInstance().update("navi", values, selection);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same contract as updatePosition, applied to extend_int: negative values are rejected with
     * -1.
     */
    public int updateExtendInt(int cardId, int extendInt) {
        int ret = -1;
        if (extendInt < 0) {
            return ret;
        }

        ContentValues values = new ContentValues();
        values.put("extend_int", extendInt);
        try {
            String selection = "card_id='" + cardId + "'";
            ret = DatabaseManager.getInstance().update("navi", values, selection);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * False both when the resource loader does not exist yet and when it has not finished loading.
     */
    public static boolean isNaviAvailable() {
        return ResourceLoader.getInstance() == null ? false
                : ResourceLoader.getInstance().isLoaded();
    }

    /**
     * Switches are on by default, because an absent key reads as 1. Type 170 also reads as off
     * while navi resources are not loaded, whatever is stored.
     */
    public boolean isSwitchOn(int type) {
        if (type == 170 && !isNaviAvailable()) {
            return false;
        }
        return getPrefs().getInt("switch_" + type, 1) == 1;
    }

    public void setSwitch(int type, boolean on) {
        setSwitchAndSave(type, on, true);
    }

    /**
     * With save false, the value waits in the shared editor until a later commit or apply on that
     * editor.
     */
    public void setSwitchAndSave(int type, boolean on, boolean save) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("switch_" + type, on ? 1 : 0);
        if (save) {
            editor.commit();
        }
    }

    /**
     * Null values are stored as empty strings; an empty field name returns -1 without touching the
     * table.
     */
    private int updateField(int cardId, String field, String value) {
        int ret = -1;
        if (TextUtils.isEmpty(field)) {
            return ret;
        }
        if (value == null) {
            value = "";
        }
        ContentValues values = new ContentValues();
        values.put(field, value);
        try {
            String selection = "card_id='" + cardId + "'";
            ret = DatabaseManager.getInstance().update("navi", values, selection);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Applies one server card's operate code at list index index. Code 1 saves the card as new,
     * pinned when update is false. Code 2 moves the stored card to index. Code 0 replaces the
     * stored row, keeping its switch state and any positive extendInt. Code 3 deletes the card
     * with its files. Any other code only moves the stored card when its position differs from
     * index. Returns true for codes 0 to 3.
     */
    private boolean applyCardAction(AccountRequest card, int index, boolean update) {
        boolean handled = false;
        if (card != null) {
            int action = card.operate;
            if (action == 1) {
                // saveCard stops early when a live row exists, so operate 1 never overwrites a
                // stored card.
                saveCard(card, index, false, !update, 2);
                handled = true;
            } else if (action == 2) {
                updatePosition(card.cardId, index);
                handled = true;
            } else if (action == 0) {

                AccountRequest written = getCard(card.cardId);
                if (written != null) {
                    card.switchOn = written.switchOn;
                    if (written.extendInt > 0) {
                        card.extendInt = written.extendInt;
                    }
                    card.packExtendText();
                    // The old row is removed but its files are kept; saveContentFile deletes an
                    // existing body file of the same name before writing the new one.
                    deleteCardRecord(written, false);
                }
                saveCard(card, index, false, false, 2);
                handled = true;
            } else if (action == 3) {
                deleteCard(card.cardId, true);
                handled = true;
            }

            if (!handled) {
                AccountRequest written = getCard(card.cardId);
                if (written != null && written.position != index) {
                    updatePosition(written.cardId, index);
                }
            }
        }
        return handled;
    }

    /**
     * Writes the content to the card's file and, once the write succeeds, empties card.content, so
     * a saved body never reaches the content column.
     */
    private boolean saveContentFile(AccountRequest card) {
        boolean saved = false;
        if (card == null) {
            return saved;
        }

        String content = card.content;
        if (TextUtils.isEmpty(content)) {
            return saved;
        }

        // Type 3 content is always decoded before writing, other types only when isEncrypted says
        // so. An empty decode result returns false and leaves card.content empty.
        boolean encrypted = card.type == 3 || card.isEncrypted();
        if (encrypted) {
            card.content = CardUtils.decodeContent(content);
            content = card.content;
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            if (card.type == 3) {

            }
        }

        // Types 0 and 3 use "<cardId>.html", types 1 and 2 use the title, and other types have no
        // name. Without a name nothing is written, but succ stays true, so the method returns true
        // and card.content keeps the body.
        String name = getCardFileName(card);
        boolean succ = true;
        if (!TextUtils.isEmpty(name)) {
            File file = AppUtils.getNaviCardFile(name);
            try {
                if (file.exists()) {
                    file.delete();
                }
                byte[] bytes = content.getBytes("UTF-8");
                succ = FileUtils.save(file, bytes);
                if (succ) {
                    card.content = "";
                }
            } catch (Exception e) {
                succ = false;
            }
        }
        saved = succ;
        // A failed write is reported with the file's absolute path.
        if (!saved && !TextUtils.isEmpty(name)) {
            File file = AppUtils.getNaviCardFile(name);
            CardStatusReporter.getInstance().reportFileSaveFailed(file.getAbsolutePath());
        }
        return saved;
    }

    /**
     * Writes each icon's bytes to its file and replaces icon.data with a one-byte array, so the
     * payload is not kept in memory; icons without bytes are skipped. Type 4 also gets a rounded
     * copy saved beside the icon with ".round" appended. Returns true when any icon had bytes,
     * even if no file was obtained for it. An OutOfMemoryError stops the loop and returns the
     * result so far.
     */
    private boolean saveIconFiles(AccountRequest card) {
        boolean saved = false;
        ArrayList<AccountRequest.CardIcon> icons = card.icons;
        if (icons == null || icons.size() < 1) {
            return saved;
        }

        if (card.type == 3) {

        }

        try {
            for (AccountRequest.CardIcon icon : icons) {
                byte[] bytes = icon.data;
                if (bytes != null && bytes.length > 0) {
                    File file = getIconFile(card, icon.id);
                    if (file != null) {
                        FileUtils.save(file, bytes);
                        icon.data = new byte[1];
                    }
                    saved = true;

                    if (card.type == 4) {
                        // Decodes from the local bytes, because icon.data was already replaced
                        // above.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            Bitmap roundBitmap = BitmapRounder.toRound(bitmap);
                            if (roundBitmap != null && file != null) {
                                FileUtils.saveImage(new File(file.getParent(), file.getName() + ".round"), roundBitmap);
                                roundBitmap.recycle();
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                    saved = true;
                }
            }
        } catch (OutOfMemoryError e) {
        }
        return saved;
    }

    /**
     * Decodes the icon file directly, bypassing the bitmap cache.
     */
    public static Bitmap getIconBitmap(AccountRequest card, int iconId) {
        return loadIconBitmap(card, iconId, false);
    }
    /**
     * With cache true the bitmap is looked up by file name through AppUtils; otherwise the file is
     * decoded, giving null on OutOfMemoryError.
     */
    public static Bitmap loadIconBitmap(AccountRequest card, int iconId, boolean cache) {
        Bitmap bitmap = null;
        File file = getIconFile(card, iconId);
        if (file != null) {
            if (cache) {
                bitmap = AppUtils.getCachedBitmap(file.getName());
            } else {
                try {
                    bitmap = FileUtils.getImage(file);
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return bitmap;
    }

    public static File getIconFile(AccountRequest card, int iconId) {
        return AppUtils.getNaviCardFile(getIconPath(card, iconId));
    }

    /**
     * The first icon with a matching id wins. An empty path, no match or a null card gives null.
     */
    public static String getIconPath(AccountRequest card, int iconId) {
        String path = null;
        if (card != null && card.icons != null) {
            for (AccountRequest.CardIcon icon : card.icons) {
                if (iconId == icon.id) {
                    path = TextUtils.isEmpty(icon.path) ? null : icon.path;
                    break;
                }
            }
        }
        return path;
    }

    /**
     * Reads the ".round" file written for type 4 icons, trying AppUtils.loadBitmap before a direct
     * decode. Returns null when neither gives a bitmap or memory runs out.
     */
    public static Bitmap getRoundIconBitmap(AccountRequest card, int iconId) {
        Bitmap bitmap = null;
        File file = getIconFile(card, iconId);
        if (file != null) {
            File round = new File(file.getParent(), file.getName() + ".round");
            try {
                bitmap = AppUtils.loadBitmap(round);
                if (bitmap == null) {
                    bitmap = FileUtils.getImage(round);
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return bitmap;
    }

    public static File getCardFile(AccountRequest card) {
        return card == null ? null : AppUtils.getNaviCardFile(getCardFileName(card));
    }

    /**
     * Example: card 12 of type 0 or 3 gives "12.html", and a type 1 or 2 card titled "weather"
     * gives "weather". Other types give null, so file handling for them finds no name.
     */
    public static String getCardFileName(AccountRequest card) {
        String name = null;
        if (card != null) {
            switch (card.type) {
                case 0:
                case 3:
                    name = card.cardId + ".html";
                    break;
                case 1:
                case 2:
                    name = card.title;
                    break;
                default:
                    break;
            }

        }
        return name;
    }

    public static String getCardUrl(AccountRequest card) {
        String url = null;
        File file = getCardFile(card);
        if (file != null) {
            url = "file://" + file.getAbsolutePath();
        }
        return url;
    }

    /**
     * The built-in path prefix plus the file name; null for types that have no file name.
     */
    public static String getCardFullPath(AccountRequest card) {
        String name = getCardFileName(card);
        String path = null;
        if (name != null) {
            path = AppUtils.getBuiltinCardPathPrefix() + name;
        }
        return path;
    }

    public static boolean cardFileExists(AccountRequest card) {
        File file = getCardFile(card);
        return file != null && file.exists();
    }

    /**
     * A card is local when its url starts with the built-in card path prefix; null cards and null
     * urls are not local.
     */
    public static boolean isLocalCard(AccountRequest card) {
        return card == null || card.url == null ? false : card.url.startsWith(
                AppUtils.getBuiltinCardPathPrefix());
    }

    /**
     * Active cards are not marked deleted and have type 0, 3, 4, 5 or 6. getNormalCards,
     * countActiveCards and getFirstCard share this condition, so the limit and the ordering agree.
     */
    private static final String ACTIVE_CONDITION = " deleted<>1  AND (type=0 OR type=3 OR type=4 OR type=5 OR type=6)";
    public ArrayList<AccountRequest> getNormalCards() {
        return queryCards(ACTIVE_CONDITION, null, null);
    }

    public ArrayList<AccountRequest> getAllCards() {
        return queryCards(null, null, null);
    }
    /**
     * Deletes the navi_action rows loaded by the last hasPendingCards, under the same lock that
     * guards loading them.
     */
    private void flushPendingActions() {
        synchronized (actionLock) {
            deleteActions(pendingActions);
        }
    }
    /**
     * Orders by ascending position unless orderBy is given. Returns null when the query throws
     * before reading, and an empty list when nothing matches.
     */
    private ArrayList<AccountRequest> queryCards(String selection, String[] args,
                                                 String orderBy) {
        Cursor cursor = null;
        System.currentTimeMillis();
        String order = orderBy == null ? "position ASC" : orderBy;
        ArrayList<AccountRequest> cards = null;
        try {
            cursor = DatabaseManager.getInstance().query("navi", null, selection,
                    args, order);
            cards = readCards(cursor);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return cards;
    }

    /**
     * A null cursor gives null. Rows that fail to read are skipped, and an exception partway
     * through returns the cards read so far.
     */
    private ArrayList<AccountRequest> readCards(Cursor cursor) {
        ArrayList<AccountRequest> cards = null;
        if (cursor != null) {
            cards = new ArrayList<AccountRequest>();
            try {
                if (cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    for (int i = 0; i < count; i++) {
                        AccountRequest card = readCardAt(cursor, i);
                        if (card != null) {
                            cards.add(card);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return cards;
    }

    /**
     * Searches the preset list from getCards, not the table, and returns a copy so callers cannot
     * change the cached entry.
     */
    public AccountRequest getCardByType(int type) {
        ArrayList<AccountRequest> cards = getCards();
        if (cards == null || cards.size() < 1) {
            return null;
        }

        for (AccountRequest card : cards) {
            if (card.type == type) {
                return card.copy();
            }
        }
        return null;
    }

    /**
     * The preset list is built once under cardListLock, and the same shared list is returned from
     * then on. A missing or unreadable preset file leaves an empty list that is never reloaded.
     * Type 6 entries get sh set.
     */
    public ArrayList<AccountRequest> getCards() {
        if (cards == null) {
            synchronized (cardListLock) {
                if (cards == null) {
                    cards = fetchCardsFromCache();
                    if (cards == null) {
                        cards = new ArrayList<AccountRequest>();
                    } else {
                        for (AccountRequest card : cards) {
                            if (card.type == 6)
                                card.sh = true;
                        }
                    }
                }
            }
        }
        return cards;
    }
    /**
     * Copies of the preset cards that are not resource cards; null rather than an empty list when
     * none qualify.
     */
    public ArrayList<AccountRequest> getAvailableCards() {
        ArrayList<AccountRequest> cards = getCards();
        if (cards == null || cards.size() < 1) {
            return null;
        }

        ArrayList<AccountRequest> items = null;
        for (AccountRequest card : cards) {
            if (!card.isResourceCard()) {
                if (items == null) {
                    items = new ArrayList<AccountRequest>();
                }
                items.add(card.copy());
            }
        }
        return items;
    }

    /**
     * Clears the title-color update flag whenever the available list is non-null, then returns a
     * copy of the first type 3 card.
     */
    public AccountRequest getFirstTypeThreeCard() {
        AccountRequest ret = null;
        ArrayList<AccountRequest> cards = getAvailableCards();
        if (cards != null) {
            if (BrowserEngine.getInstance().getPublicSettings().isHomeCardTitleColorUpdate()) {
                BrowserEngine.getInstance().getPublicSettings().setHomeCardTitleColorUpdate(false);
            }
            for (AccountRequest card : cards) {
                if (card.type == 3) {
                    ret = card.copy();
                    break;
                }
            }
        }
        return ret;
    }
    /**
     * Reads the whole preset stream into a buffer sized by available() and decodes it as a
     * GetCardListRsp with UTF-8 strings. Each section of non-zero type becomes an internal card
     * whose url is its built-in path. Read or decode failures give null.
     */
    private static ArrayList<AccountRequest> fetchCardsFromCache() {
        ArrayList<AccountRequest> items = null;
        System.currentTimeMillis();
        GetCardListRsp rsp = null;
        InputStream ins = null;
        try {
            ins = AppUtils.openPresetCardList();
            if (ins == null) {
                return items;
            }

            int length = ins.available();
            byte[] bytes = new byte[length];
            ins.read(bytes);

            if (bytes != null) {
                JceInputStream jis = new JceInputStream(bytes);
                jis.setServerEncoding("UTF-8");
                rsp = new GetCardListRsp();
                rsp.readFrom(jis);
            }
        } catch (Exception e) {

        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
        }

        ArrayList<CardSection> sections = rsp != null ? rsp.sections : null;
        if (sections != null) {
            items = new ArrayList<AccountRequest>();
            for (CardSection section : sections) {
                if (section.type != 0) {
                    AccountRequest srcCard = toCardItem(section);
                    srcCard.internal = true;
                    srcCard.url = getCardFullPath(srcCard);
                    items.add(srcCard);
                }
            }
        }
        return items;
    }
    /**
     * Removes the card with its files, records action 1 and notifies the listener with update
     * false.
     */
    public boolean removeCard(int cardId) {
        return removeCardAndNotify(cardId, true, false);
    }
    /**
     * Returns false without recording anything when the card is not stored; otherwise returns
     * whether the row delete ran.
     */
    public boolean removeCardAndNotify(int cardId, boolean notify, boolean update) {
        AccountRequest card = getCard(cardId);
        if (card == null) {
            return false;
        }

        boolean ret = deleteCard(cardId, true);
        recordAction(cardId, 1);

        if (notify && listener != null) {
            listener.onCardRemoved(card, update);
        }
        return ret;
    }
    /**
     * Looks the stored card up first, because its file names depend on its stored type, title and
     * icons.
     */
    private boolean deleteCard(int cardId, boolean removeFiles) {
        AccountRequest card = getCard(cardId);
        return deleteCardRecord(card, removeFiles);
    }
    /**
     * Deletes by card_id and optionally removes the files. Returns false for a null card or a
     * failed delete; files are removed even after a failed delete.
     */
    private boolean deleteCardRecord(AccountRequest card, boolean removeFiles) {
        boolean ret = false;
        if (card == null) {
            return ret;
        }

        String selection = "card_id='" + card.cardId + "'";
        try {
            DatabaseManager.getInstance().delete("navi", selection);
            ret = true;
        } catch (Exception e) {
        }

        if (removeFiles) {
            deleteCardFiles(card);
        }
        return ret;
    }
    private void deleteCardFiles(AccountRequest card) {
        deleteContentFile(card);
        deleteIconFiles(card);
    }
    /**
     * Type 0 cards also lose their cached screenshot file. Returns true when a file object was
     * obtained and no exception occurred.
     */
    private boolean deleteContentFile(AccountRequest card) {
        boolean deleted = false;
        File file = getCardFile(card);
        if (file != null) {
            try {
                if (file.exists()) {
                    file.delete();
                }
                if (card.type == 0) {
                    file = getScreenshotFile(card.cardId);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                deleted = true;
            } catch (Exception e) {
            }
        }
        return deleted;
    }
    /**
     * Cards without icons count as deleted. Otherwise every icon is tried, and the
     * non-short-circuit & keeps going after a failure while still reporting it.
     */
    private boolean deleteIconFiles(AccountRequest card) {
        boolean deleted = true;
        if (card != null) {
            ArrayList<AccountRequest.CardIcon> icons = card.icons;
            if (icons == null || icons.size() < 1) {
                return deleted;
            }

            for (AccountRequest.CardIcon icon : icons) {
                deleted = deleteIconFile(card, icon.id) & deleted;
            }
        }
        return deleted;
    }

    /**
     * Removes the icon file, its ".cache" file and, for type 4, the ".round" copy. Returns false
     * when no file is found for the id or deleting the icon throws.
     */
    public static boolean deleteIconFile(AccountRequest card, int id) {
        boolean deleted = false;
        File file = getIconFile(card, id);
        if (file != null) {
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    return deleted;
                }
            }
            File cache = new File(file.getAbsolutePath() + ".cache");
            if (cache != null && cache.exists()) {
                cache.delete();
            }

            if (card.type == 4) {
                deleteRoundIcon(card, id);
            }
            deleted = true;
        }
        return deleted;
    }

    public static boolean deleteRoundIcon(AccountRequest card, int iconId) {
        boolean deleted = false;
        File source = getIconFile(card, iconId);
        File file = new File(source.getParent(), source.getName() + ".round");
        if (file != null && file.exists()) {
            try {
                file.delete();
                deleted = true;
            } catch (Exception e) {
            }
        }
        return deleted;
    }

    /**
     * Matches any row with the id, including rows marked deleted; hasCard is the check that
     * excludes them.
     */
    public AccountRequest getCard(int cardId) {
        AccountRequest card = null;
        Cursor cursor = null;
        try {
            String[] args = { "" + cardId };
            cursor = DatabaseManager.getInstance().query("navi", null,
                    "card_id=?", args, null);
            if (cursor != null && cursor.getCount() > 0) {
                card = readCardAt(cursor, 0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return card;
    }
    public boolean hasCard(int id) {
        boolean has = false;
        Cursor cursor = null;
        String selection = "card_id='" + id + "' AND  deleted<>1 ";
        try {
            cursor = DatabaseManager.getInstance().query("navi", null,
                    selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                has = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return has;
    }
    /**
     * Reads value index 0 of the named entry in a type 4 card's exInfo; "1", compared without
     * case, means set.
     */
    public static boolean isCardFlagSet(AccountRequest card, String flagName) {
        String value = getCardFlagValue(card, flagName, 0);
        return "1".equalsIgnoreCase(value);
    }

    /**
     * Reads value index 1 as an integer; a missing or non-numeric value gives 0.
     */
    public static int getCardIntFlag(AccountRequest card, String flagName) {
        String value = getCardFlagValue(card, flagName, 1);
        int flag = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                flag = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return flag;
    }

    /**
     * exInfo holds "name:v0,v1" entries separated by semicolons, and names are compared without
     * case. Example: exInfo "push:1,9;mode:0" with flag "push" and index 1 returns "9". Only type
     * 4 cards are read, so other types give null. The first matching entry with enough values
     * wins.
     */
    private static String getCardFlagValue(AccountRequest card, String flagName,
                                           int valueIndex) {
        String ret = null;
        if (card != null && card.type == 4
                && !TextUtils.isEmpty(card.exInfo) && !TextUtils.isEmpty(flagName)) {
            String[] items = card.exInfo.split(";");
            if (items != null && items.length >= 1) {
                for (String item : items) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }

                    String[] entry = item.split(":");
                    if (entry != null && entry.length == 2
                            && entry[0].equalsIgnoreCase(flagName)) {
                        if (!TextUtils.isEmpty(entry[1])) {
                            String[] values = entry[1].split(",");
                            if (valueIndex < values.length) {
                                ret = values[valueIndex];
                                break;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Rewrites exInfo, keeping other entries and replacing each entry that starts with "flag:" by
     * "flag:<0|1>,<id>;", or appending one when none exists. Example: "push:0,7;" with value true
     * and id 9 becomes "push:1,9;". The result goes to the ex_info column. Unlike the readers,
     * this accepts any card type, and its prefix match is case-sensitive.
     */
    public void setCardFlag(AccountRequest card, String flagName, boolean value,
                            int id) {
        if (card == null || TextUtils.isEmpty(flagName)) {
            return;
        }

        String prefix = flagName + ":";
        StringBuilder builder = new StringBuilder();

        String info = card.exInfo;
        String[] items = info != null ? info.split(";") : null;

        boolean updated = false;
        if (items != null && items.length > 0) {
            for (String item : items) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                if (item.startsWith(prefix)) {
                    updated = true;
                    builder.append(prefix).append(value ? 1 : 0).append(",")
                            .append(id).append(';');
                } else {
                    builder.append(item).append(';');
                }
            }
        }

        if (!updated) {
            builder.append(prefix).append(value ? 1 : 0).append(",").append(id)
                    .append(';');
        }

        if (builder.length() > 0) {
            card.exInfo = builder.toString();

            updateField(card.cardId, "ex_info", card.exInfo);
        }
    }
    /**
     * order travels inside the packed extend text, so packExtendText must run before the record is
     * rewritten.
     */
    public void setCardOrder(int cardId, int order) {
        AccountRequest card = getCard(cardId);
        if (card == null) {
            return;
        }
        card.order = order;

        card.packExtendText();
        updateCardRecord(card);
    }
    public void markCardNew(int cardId) {
        AccountRequest card = getCard(cardId);
        if (card == null) {
            return;
        }
        card.isNew = true;
        card.packExtendText();
        updateCardRecord(card);
    }
    /**
     * Writes the whole row built from the stored card, not only the pinned flag.
     */
    public void setCardPinned(int cardId, boolean pinned) {
        AccountRequest card = getCard(cardId);
        if (card == null) {
            return;
        }

        card.pinned = pinned;
        card.packExtendText();
        ContentValues values = buildContentValues(card);
        String whereClause = "card_id=" + card.cardId;
        try {
            DatabaseManager.getInstance().update("navi", values, whereClause);
        } catch (Exception e) {
        }
    }
    /**
     * Returns one past the highest live position. A maximum of 0, which is also how an empty table
     * reads, falls back to the live row count. Example: no rows gives 0, one row at 0 gives 1, and
     * rows at 0 to 4 give 5.
     */
    private int nextPosition() {
        int pos = 0;

        String sql = "SELECT MAX(position) FROM navi WHERE  deleted<>1 ";
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().query(sql);
            if (cursor.moveToFirst()) {
                pos = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        if (pos == 0) {
            pos = countCardRows();
        } else {
            pos += 1;
        }
        return pos;
    }

    private int countCardRows() {
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select count(1) from ").append("navi")
                    .append(" where ").append(" deleted<>1 ").append(";");
            cursor = DatabaseManager.getInstance().query(builder.toString());
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }
    /**
     * Full-sync path. Deletes the action rows the request was built from, drops local cards the
     * server list deletes or omits, and applies each remaining server card at its list index
     * inside one transaction. Then it restores missing built-in files and refreshes account cards
     * when anything changed. Returns false for a null or empty list, since nothing is applied
     * then.
     */
    public boolean updateCards(ArrayList<CardSection> sections, boolean clear) {
        boolean updated = false;
        System.currentTimeMillis();
        logCards(sections);
        // Must follow the hasPendingCards call that loaded pendingActions for this request;
        // otherwise a different set of action rows would be deleted.
        flushPendingActions();

        ArrayList<AccountRequest> cards = sections != null && sections.size() >= 1 ? toCardItems(sections) : null;
        if (cards != null) {
            // The transaction is ended only if this call opened it, so an enclosing transaction
            // stays with its owner.
            boolean within = beginTransaction();
            ArrayList<AccountRequest> missing = mergeCards(cards);
            // 处理服务器没有返回或者被删除的卡片
            updated = missing != null && missing.size() > 0;

            int size = cards.size();
            for (int i = 0; i < size; i++) {
                AccountRequest card = cards.get(i);
                // 处理服务器列表中的卡片
                updated |= applyCardAction(card, i, clear);
            }

            if (within) {
                endTransaction();
            }

            // Runs after the transaction, checking the files of the server cards just applied.
            updateNaviStatus(cards);

            PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
            if (settings.isNeedCopyNaviJsCss()) {
                settings.setNeedCopyNaviJsCss(false);
            }
            // When clear is false, the dropped cards are reported to the home card sink.
            if (!clear) {
                reportCards(missing);
            }
            if (updated) {
                refreshAccountCards();
            }
        }
        return updated;
    }
    public void refreshAccountCards() {
        CardRefresher.getInstance().refresh();
    }
    private void reportCards(ArrayList<AccountRequest> cards) {
        if (cards == null || cards.size() < 1) {
            return;
        }

        try {
            HomeCardSink app = BrowserEngine.getInstance().getWindowManager().getHomePageManager().getHomeCardSink();
            if (app != null) {
                app.onCardsRemoved(cards);
            }
        } catch (Exception e) {
        }
    }
    /**
     * dirty is cleared before the callback, so a listener that checks isDirty sees the sync as
     * finished.
     */
    public void notifyListenerChanged(boolean changed, boolean clear) {
        dirty = false;
        if (listener != null) {
            listener.onSyncFinished(changed, clear);
        }
    }
    public void notifyListenerDone() {
        dirty = false;
        if (listener != null) {
            listener.onSyncFailed();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Returns the cards to drop: server cards with operate 3, which take the stored title and type
     * when a stored card has a title, plus stored cards the server list does not mention. Operate
     * 3 cards are also removed from cards. Each dropped card is deleted, keeping the files of
     * resource cards. Example: stored 1, 2, 3 against server 1 op 0, 2 op 3, 4 op 1 drops 2 and 3
     * and leaves 1 and 4 in cards.
     */
    private ArrayList<AccountRequest> mergeCards(ArrayList<AccountRequest> cards) {
        ArrayList<AccountRequest> clearCards = null;
        if (cards != null && cards.size() >= 1) {
            ArrayList<AccountRequest> localCards = getAllCards();

            int srcSize = cards.size();
            clearCards = new ArrayList<AccountRequest>();
            for (int i = 0; i < srcSize; i++) {
                AccountRequest srcCard = cards.get(i);
                if (srcCard.operate == 3) {
                    AccountRequest localCard = getCard(srcCard.cardId);
                    if (localCard != null
                            && !TextUtils.isEmpty(localCard.title)) {
                        srcCard.title = localCard.title;
                        srcCard.type = localCard.type;
                    }
                    clearCards.add(srcCard);
                }
                if (localCards == null) {
                    continue;
                }

                AccountRequest existedCard = null;
                for (AccountRequest localCard : localCards) {
                    if (localCard.cardId == srcCard.cardId) {
                        existedCard = localCard;
                        break;
                    }
                }
                if (existedCard != null) {
                    localCards.remove(existedCard);
                }
            }

            cards.removeAll(clearCards);
            if (localCards != null && localCards.size() > 0) {
                clearCards.addAll(localCards);
            }

            for (AccountRequest card : clearCards) {
                boolean removeFiles = !card.isResourceCard();
                deleteCard(card.cardId, removeFiles);
            }
        }
        return clearCards;
    }

    /**
     * Reports status 2 when the list has no type 2 card and status 4 when it has no type 1 card.
     * The file check starts only once a type 1 or 2 card has appeared in iteration order, and
     * stops at the first card without a file. If any of these holds, including for an empty list,
     * missing body files of resource cards in the preset list are copied from the built-in cards.
     */
    private void updateNaviStatus(ArrayList<AccountRequest> cards) {
        boolean noTypeTwo = true;
        boolean noTypeOne = true;
        boolean missingFile = true;

        if (cards != null && cards.size() >= 1) {
            missingFile = false;
            for (AccountRequest card : cards) {
                if (card.type == 1) {
                    noTypeOne = false;
                } else if (card.type == 2) {
                    noTypeTwo = false;
                }
                if (noTypeTwo && noTypeOne || cardFileExists(card)) {
                    continue;
                }
                missingFile = true;
                break;
            }
        }
        if (noTypeTwo) {
            CardStatusReporter.getInstance().report(2, 0, "");
        }
        if (noTypeOne) {
            CardStatusReporter.getInstance().report(4, 0, "");
        }

        if (!missingFile && !noTypeOne && !noTypeTwo) {
            return;
        }

        ArrayList<AccountRequest> allCards = getCards();
        if (allCards != null) {
            for (AccountRequest card : allCards) {
                if (!card.isResourceCard()) {
                    continue;
                }
                if (!cardFileExists(card)) {
                    downloadCardFile(card);
                }
            }
        }
    }

    /**
     * Copies a built-in card file into the card directory, creating the directory first and never
     * overwriting an existing file. Returns true unless an IOException occurs.
     */
    private boolean downloadCardFile(AccountRequest card) {
        boolean downloaded = false;
        String path = getCardFileName(card);
        InputStream in = null;
        try {
            in = AppUtils.openBuiltinCardFile(path);
            File folder = AppUtils.getNaviCardDir();
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = getCardFile(card);
            if (file != null && !file.exists()) {
                FileUtils.writeInputStreamToFile(in, file);
            }
            downloaded = true;
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return downloaded;
    }

    private boolean logCards(ArrayList<CardSection> sections) {
        boolean logged = false;
        if (sections != null && sections.size() >= 1) {
            int size = sections.size();
            for (int i = 0; i < size; i++) {
                CardSection section = sections.get(i);
                logCardSection(section);
            }
            logged = true;
        }
        return logged;
    }

    private boolean logCardSection(CardSection section) {
        new StringBuilder().append(section.cardId).append(",").append(section.title)
                .append(",op:").append(section.operate).append(",co:")
                .append(!TextUtils.isEmpty(section.content) ? 1 : 0)
                .append(", md5:").append(section.md5).append(",sw:")
                .append(section.sw).append(", sh:").append(section.sh)
                .append(", rId:").append(section.relatedId).append(", style:")
                .append(section.style).append(", desc:").append(section.desc)
                .append(", attr:").append(section.attr).toString();

        return true;
    }
    /**
     * The first request card with the id, or null when there is no request or no card list.
     */
    private static AccountRequest findRequestCard(CardSyncWorker.SyncRequest request, int cardId) {
        if (request == null || request.cards == null) {
            return null;
        }
        for (AccountRequest card : request.cards) {
            if (card != null && cardId == card.cardId) {
                return card;
            }
        }
        return null;
    }
    /**
     * Single-request path. On channel 1 each section is only cached for a later addCardWithType.
     * On other channels, operate 3 removes the stored card with notification, operate 4 leaves
     * storage alone, and any other code rewrites an existing stored card. Returned cards keep
     * their original operate and take pinned from the matching request card. Returns null for an
     * empty list.
     */
    public ArrayList<AccountRequest> processCards(ArrayList<CardSection> sections, CardSyncWorker.SyncRequest request) {
        logCards(sections);
        if (sections == null || sections.size() < 1) {
            return null;
        }

        int channel = request != null ? request.channel : 0;

        ArrayList<AccountRequest> cards = new ArrayList<AccountRequest>();
        for (CardSection section : sections) {
            AccountRequest card = toCardItem(section);
            if (card == null) {
                continue;
            }
            if (channel != 1) {
                int action = section.operate;
                // operate is set to 4 while writing, so an updated row stores 4; the server value
                // is restored afterwards for the returned card.
                card.operate = 4;

                if (action == 3) {
                    if (TextUtils.isEmpty(card.title)) {
                        // A missing title is filled from the stored row before that row is
                        // removed, so the returned card still has one.
                        card.title = getCardTitle(card.cardId);
                    }
                    removeCardAndNotify(card.cardId, true, false);
                } else if (action != 4) {
                    updateCardRecord(card);
                }
                card.operate = action;
            } else {
                cacheSection(section);
            }
            AccountRequest requested = findRequestCard(request, card.cardId);
            if (requested != null) {
                card.pinned = requested.pinned;
            }
            cards.add(card);
        }
        return cards;
    }
    /**
     * The first cached section for an id wins; later sections with the same id are dropped.
     */
    private void cacheSection(CardSection section) {
        if (section == null) {
            return;
        }

        synchronized (sectionLock) {
            if (sections == null) {
                sections = new ArrayList<CardSection>();
            }
            for (CardSection written : sections) {
                if (written.cardId == section.cardId) {
                    return;
                }
            }
            sections.add(section);
        }
    }
    /**
     * Removes the section as it returns it, so each prefetched section is applied only once.
     */
    private CardSection takeSection(int cardId) {
        synchronized (sectionLock) {
            CardSection section = null;
            if (sections == null || sections.size() < 1) {
                return null;
            }

            for (CardSection temp : sections) {
                if (temp.cardId == cardId) {
                    section = temp;
                    break;
                }
            }

            if (section != null) {
                sections.remove(section);
            }
            return section;
        }
    }
    private boolean hasSection(int cardId) {
        synchronized (sectionLock) {
            if (sections == null || sections.size() < 1) {
                return false;
            }
            for (CardSection temp : sections) {
                if (temp.cardId == cardId) {
                    return true;
                }
            }
            return false;
        }
    }
    private String getCardTitle(int cardId) {
        AccountRequest card = getCard(cardId);
        return card != null ? card.title : null;
    }
    /**
     * Updates only cards that are already stored and returns false otherwise. Position, exInfo,
     * switch and pinned state come from the stored row, so a server update does not reset local
     * layout or flags. Files are written before the row.
     */
    private boolean updateCardRecord(AccountRequest srcCard) {
        boolean updated = false;
        if (srcCard == null) {
            return updated;
        }

        AccountRequest dstCard = getCard(srcCard.cardId);
        if (dstCard == null) {
            return updated;
        }

        srcCard.position = dstCard.position;
        srcCard.exInfo = dstCard.exInfo;
        srcCard.switchOn = dstCard.switchOn;
        srcCard.pinned = dstCard.pinned;

        srcCard.packExtendText();
        saveContentFile(srcCard);
        saveIconFiles(srcCard);
        if (!isLocalCard(srcCard)) {
            srcCard.url = getCardFileUrl(srcCard);
        }

        ContentValues values = buildContentValues(srcCard);
        String selection = "card_id=" + srcCard.cardId;
        try {
            DatabaseManager.getInstance().update("navi", values, selection);
            updated = true;
        } catch (Exception e) {

        }
        return updated;
    }

    /**
     * Null when no body file exists, which then clears the url column.
     */
    private String getCardFileUrl(AccountRequest item) {
        String url = null;
        if (cardFileExists(item)) {
            url = getCardUrl(item);
        }
        return url;
    }

    /**
     * Resource cards write only the common columns, so an update leaves their ex_info, content,
     * icon_info, extend_int and extend_text as they were. ex_info, content and icon_info are
     * written only when non-empty and extend_int only when positive, so an update never clears
     * them. extend_text is always written, as an empty string when unset.
     */
    private static ContentValues buildContentValues(AccountRequest card) {
        ContentValues values = null;
        if (card == null) {
            return values;
        }

        values = new ContentValues();
        values.put("card_id", card.cardId);
        values.put("type", card.type);
        values.put("title", card.title);
        values.put("url", card.url);
        values.put("desc", card.desc);
        values.put("position", card.position);
        values.put("version", card.version);
        values.put("operate", card.operate);
        values.put("icon_id", card.iconId);
        values.put("icon_version", card.iconVersion);
        values.put("deleted", card.deleted ? 1 : 0);
        values.put("is_internal", card.internal ? 1 : 0);
        if (card.isResourceCard()) {
            return values;
        }

        if (!TextUtils.isEmpty(card.exInfo)) {
            values.put("ex_info", card.exInfo);
        }
        if (!TextUtils.isEmpty(card.content)) {
            values.put("content", card.content);
        }
        String info = card.getIconInfo();
        if (!TextUtils.isEmpty(info)) {
            values.put("icon_info", info);
        }
        if (card.extendInt > 0) {
            values.put("extend_int", card.extendInt);
        }
        if (!TextUtils.isEmpty(card.extendText)) {
            values.put("extend_text", card.extendText);
        } else {
            values.put("extend_text", "");
        }
        return values;
    }

    /**
     * Mirrors buildContentValues: resource cards stop after the common columns. The switch state
     * comes from preferences keyed by the card id, not from the table.
     */
    private AccountRequest readCardAt(Cursor cursor, int pos) {
        AccountRequest card = null;
        if (cursor != null && pos < cursor.getCount()
                && cursor.moveToPosition(pos)) {
            card = new AccountRequest();

            card.cardId = cursor.getInt(cursor.getColumnIndex("card_id"));
            card.type = cursor.getInt(cursor.getColumnIndex("type"));
            card.title = cursor.getString(cursor.getColumnIndex("title"));
            card.url = cursor.getString(cursor.getColumnIndex("url"));
            card.desc = cursor.getString(cursor.getColumnIndex("desc"));
            card.content = cursor.getString(cursor.getColumnIndex("content"));
            card.position = cursor.getInt(cursor.getColumnIndex("position"));
            card.version = cursor.getString(cursor.getColumnIndex("version"));
            card.operate = cursor.getInt(cursor.getColumnIndex("operate"));
            card.iconId = cursor.getInt(cursor.getColumnIndex("icon_id"));
            card.iconVersion = cursor.getInt(cursor.getColumnIndex("icon_version"));
            card.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
            card.internal = cursor.getInt(cursor.getColumnIndex("is_internal")) == 1;
            if (card.isResourceCard()) {
                return card;
            }

            card.exInfo = cursor.getString(cursor.getColumnIndex("ex_info"));
            card.extendInt = cursor.getInt(cursor.getColumnIndex("extend_int"));
            card.setIconInfo(cursor.getString(cursor.getColumnIndex("icon_info")));
            card.extendText = cursor.getString(cursor.getColumnIndex("extend_text"));
            card.unpackExtendText();
            card.switchOn = isSwitchOn(card.cardId);
        }
        return card;
    }

    /**
     * Type 6 cards never take the section's content. attr is parsed as JSON for "showedit", where
     * non-zero means true, and for "staytimes"; malformed JSON is ignored and leaves the defaults.
     */
    private static AccountRequest toCardItem(CardSection section) {
        AccountRequest card = null;
        if (section != null) {
            card = new AccountRequest();
            card.cardId = section.cardId;
            card.type = section.type;
            card.title = section.title;
            card.desc = section.desc;
            if (section.type != 6) {
                card.content = section.content;
            }
            card.version = section.md5;
            card.operate = section.operate;
            card.iconId = section.iconId;
            card.iconVersion = section.iconVersion;
            card.extraParam = section.extraParam;
            card.extraValue = section.extraValue;
            card.sh = section.sh;
            card.relatedId = section.relatedId;
            card.style = CardUtils.parseStyle(section.style);
            card.sw = section.sw;

            if (!TextUtils.isEmpty(section.attr)) {
                try {
                    JSONObject json = new JSONObject(section.attr);
                    if (json.has("showedit")) {
                        card.showEdit = json.getInt("showedit") != 0;
                    }
                    if (json.has("staytimes")) {
                        card.stayTimes = json.getInt("staytimes");
                    }
                } catch (JSONException e) {
                }
            }

            card.packExtendText();
            ArrayList<IconInfo> icons = section.icons;
            if (icons != null && icons.size() > 0) {
                card.icons = new ArrayList<AccountRequest.CardIcon>();
                for (IconInfo info : icons) {
                    AccountRequest.CardIcon icon = new AccountRequest.CardIcon();
                    icon.id = info.id;
                    icon.path = info.path;
                    icon.data = info.data;
                    card.icons.add(icon);
                }
            }
        }
        return card;
    }

    /**
     * Keeps list order and length; a null section becomes a null entry.
     */
    private static ArrayList<AccountRequest> toCardItems(ArrayList<CardSection> sections) {
        ArrayList<AccountRequest> items = null;
        if (sections != null && sections.size() >= 1) {
            int size = sections.size();
            items = new ArrayList<AccountRequest>(size);
            for (int i = 0; i < size; i++) {
                CardSection section = sections.get(i);
                AccountRequest card = toCardItem(section);
                items.add(card);
            }
        }
        return items;
    }

    /**
     * Mirrors one navi_action row; -1 marks a field that was not read from the table.
     */
    public static class CardAction {
        public int id = -1;
        public int cardId = -1;
        public int action = -1;
    }

    /**
     * Each callback is invoked directly, on whatever thread in this class triggers it, rather than
     * posted to the main thread.
     */
    public interface CardListener {
        void onCardsSynced();

        void onSyncFinished(boolean sync, boolean notify);

        void onSyncFailed();

        void onCardAdded(AccountRequest card, int channel);

        void onCardUpdated(AccountRequest card, int channel);

        void onCardReplaced(AccountRequest dstCard, AccountRequest srcCard, int channel);

        void onCardRemoved(AccountRequest card, boolean update);

        void onCardNeedsRefresh(int cardId);

        void onHomeCardChanged(CardUpdate change);
    }
    public void deleteActions(ArrayList<CardAction> cards) {
        if (cards == null || cards.size() < 1) {
            return;
        }

        for (CardAction card : cards) {
            deleteAction(card.id);
        }
    }

    /**
     * Returns true only when this call opened a transaction; callers use that to decide whether to
     * call endTransaction.
     */
    public boolean beginTransaction() {
        boolean within = false;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getSQLiteDatabase();
            if (!db.inTransaction()) {
                db.beginTransaction();
                within = true;
            }
        } catch (Exception e) {

        }
        return within;
    }

    /**
     * Marks an open transaction successful and ends it, committing the changes; endTransaction
     * runs in finally whenever the database was obtained.
     */
    public void endTransaction() {
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().getSQLiteDatabase();
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Seeds the table from the preset list. Each card is copied, given its built-in url, marked
     * internal and saved at its list index through channel 2, which skips the card limit. All
     * saves run in one transaction.
     */
    private void syncOnInit() {
        ArrayList<AccountRequest> cards = getCards();
        if (cards == null || cards.size() < 1) {
            return;
        }

        boolean within = beginTransaction();
        int size = cards.size();
        for (int i = 0; i < size; i++) {
            AccountRequest card = cards.get(i).copy();
            card.url = getCardFullPath(card);
            card.internal = true;

            saveCard(card, i, false, false, 2);
        }

        if (within) {
            endTransaction();
        }
    }
    /**
     * Opened once from the multi-process preferences named "navi" and reused.
     */
    SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MultiProcPreferences.getSharedPreferences(BrowserEngine.getInstance().getContext(),
                    "navi", 4);
        }
        return prefs;
    }
    SharedPreferences.Editor getPrefsEditor() {
        if (prefsEditor == null) {
            prefsEditor = getPrefs().edit();
        }
        return prefsEditor;
    }
    /**
     * Stores each non-empty key of json, writing only values that differ from what is stored, and
     * applies once if anything changed. Returns true for any non-null object, even when a
     * JSONException stops the loop partway.
     */
    public boolean saveJsonPrefs(JSONObject json) {
        boolean ret = false;
        if (json != null) {
            System.currentTimeMillis();
            Iterator<String> keyIt = json.keys();
            SharedPreferences prefs = getPrefs();
            SharedPreferences.Editor editor = getPrefsEditor();
            boolean dirty = false;
            try {
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    if (!TextUtils.isEmpty(key)) {
                        dirty |= putPref(prefs, editor, key, json.get(key));
                    }
                }
            } catch (JSONException e) {
            }
            if (dirty) {
                PrefsUtils.apply(editor);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Compares with stored values using defaults "" and 0, so writing an absent key as an empty
     * string or zero is skipped. Example: {"a": 0} on an empty store writes nothing. Other types
     * are stored as their string form and always count as changed.
     */
    private boolean putPref(SharedPreferences prefs,
                            SharedPreferences.Editor editor, String key, Object value) {
        boolean put = false;
        if (editor == null || key == null) {
            return put;
        }

        if (value instanceof String) {
            String cache = prefs.getString(key, "");
            if (cache == null || !cache.equals(value)) {
                editor.putString(key, (String) value);
                put = true;
            }
        } else if (value instanceof Integer) {
            Integer cache = Integer.valueOf(prefs.getInt(key, 0));
            if (!cache.equals(value)) {
                editor.putInt(key, (Integer) value);
                put = true;
            }
        } else if (value instanceof Float) {
            Float cache = Float.valueOf(prefs.getFloat(key, 0));
            if (!cache.equals(value)) {
                editor.putFloat(key, (Float) value);
                put = true;
            }
        } else if (value instanceof Long) {
            Long cache = Long.valueOf(prefs.getLong(key, 0));
            if (!cache.equals(value)) {

                editor.putLong(key, (Long) value);
                put = true;
            }
        } else {
            if (value != null) {
                editor.putString(key, value.toString());
                put = true;
            } else {
                editor.putString(key, "");
                put = true;
            }
        }
        return put;
    }
    /**
     * An absent key gives an empty string; an empty key gives null.
     */
    public String getPrefString(String key) {
        String ret = null;
        if (TextUtils.isEmpty(key)) {
            return ret;
        }
        System.currentTimeMillis();
        ret = getPrefs().getString(key, "");
        return ret;
    }
    @Override
    public String getSchemePrefix() {
        return SCHEMA + "/";
    }

    @Override
    public String getFileBaseUrl() {
        return fileBaseUrl;
    }

    private HashMap<String, CardResource> responseCache = new HashMap<String, CardResource>();

    @Override
    public void onTaskStateChanged(boolean immediately) {
    }

    @Override
    public CardResource loadResource(String url) {
        CardResource res = null;
        System.currentTimeMillis();
        if (!TextUtils.isEmpty(url) && url.startsWith(SCHEMA)) {
            res = responseCache.get(url);
            if (res == null) {
                boolean inPool = url.startsWith(cardPoolUrl);
                String schemaUrl = (inPool ? cardPoolUrl : SCHEMA) + "/";
                String path = url.replace(schemaUrl, "");
                File baseDir = inPool ? AppUtils.getCardPoolDir()
                        : AppUtils.getNaviCardDir();
                File file = new File(baseDir, path);
                if (isWithinDir(baseDir, file) && file.exists()) {
                    byte[] bytes = null;
                    FileInputStream fIns = null;
                    try {
                        fIns = new FileInputStream(file);
                        bytes = FileUtils.toByteArray(fIns);
                    } catch (Exception e) {
                    } finally {
                        if (fIns != null) {
                            try {
                                fIns.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (bytes != null) {
                        String name = AppUtils.getExtension(url);
                        String mime = AppUtils.getMimeType(name, "*/*");
                        res = new CardResource(mime, bytes);
                        responseCache.put(url, res);
                    }
                }
            }
        }
        return res;
    }
    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is appended so a sibling such as "/x/navi2" does not pass for base "/x/navi". A
     * path that cannot be resolved counts as outside.
     */
    private static boolean isWithinDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    public void clearResponseCache() {
        if (responseCache != null) {
            responseCache.clear();
        }
    }
    public void notifyCardNeedsRefresh(int type) {
        if (listener != null) {
            listener.onCardNeedsRefresh(type);
        }
    }
    public void notifyHomeCardChanged(CardUpdate data) {
        if (listener != null) {
            listener.onHomeCardChanged(data);
        }
    }
    public static void addTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (trustedUrls == null) {
            trustedUrls = new ArrayList<String>();
        } else if (trustedUrls.contains(url)) {
            return;
        }
        trustedUrls.add(url);
        if (!url.toLowerCase().startsWith("qb://")) {
            if (url.startsWith("http://")) {
                trustedUrls.add(url.substring("http://".length()));
            } else {
                trustedUrls.add("http://" + url);
            }
        }
    }

    /**
     * An exact, case-sensitive match against the stored forms; false until something is added.
     */
    public static boolean isTrustedUrl(String url) {
        boolean trusted = false;
        if (TextUtils.isEmpty(url) || trustedUrls == null) {
            return trusted;
        }

        trusted = trustedUrls.contains(url);
        return trusted;
    }

    /**
     * Actions 0, 2, 3, 7 and 8 run on the task scheduler, and 1, 4, 5 and 6 on the main thread.
     * Other codes do nothing and return true. Returns false only when a main-thread action finds
     * no home card sink.
     */
    public boolean dispatchAction(final int cardId, final int action) {
        boolean ok = true;
        switch (action) {
            case 0:
            case 2:
            case 3:
            case 7:
            case 8:
                ok = runActionOnBackground(cardId, action);
                break;
            case 1:
            case 4:
            case 5:
            case 6:
                ok = runActionOnUi(cardId, action);
                break;
            default:
                break;
        }
        return ok;
    }
    private boolean runActionOnBackground(final int cardId, final int action) {
        TaskScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case 0:
                        syncCards();
                        break;
                    case 2:
                        syncWorker.refresh();
                        break;
                    case 3:
                        syncWorker.reorder();
                        break;
                    // Clears every value in the navi preferences, including all card switches,
                    // through a fresh editor.
                    case 7: {
                        SharedPreferences.Editor editor = getPrefs().edit();
                        editor.clear();
                        editor.commit();
                        break;
                    }
                    case 8:
                        removeCard(cardId);
                        break;
                    default:
                        break;
                }
            }
        });
        return true;
    }
    private boolean runActionOnUi(final int cardId, final int action) {
        HomeCardSink sink = null;
        try {
            sink = BrowserEngine.getInstance().getWindowManager().getHomePageManager()
                    .getHomeCardSink();
        } catch (Exception e) {
        }
        if (sink == null) {
            return false;
        }

        final HomeCardSink homeSink = sink;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HomePageLayout layout = homeSink.getCardPage().getLayout();
                if (layout != null) {
                    switch (action) {
                        // Requests the card by id with the home card as callback, going through
                        // addCard on channel 0.
                        case 1: {
                            HomeCard card = layout.findCardById(cardId);
                            if (card != null) {
                                AccountRequest args = new AccountRequest();
                                args.cardId = cardId;
                                addCard(args, card);
                            }
                            break;
                        }
                        case 4:
                            layout.refreshCardsState();
                            break;
                        case 5:
                            layout.reload();
                            break;
                        case 6: {
                            HomeCard targetCard = layout.findCardById(cardId);
                            if (targetCard != null) {
                                targetCard.onShown();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
        return true;
    }

    /**
     * Null lists are ignored, and URLs already queued are skipped.
     */
    public void addPendingUrls(ArrayList<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (!pendingUrls.contains(url)) {
                    pendingUrls.add(url);
                }
            }
        }
    }
    public ArrayList<String> getPendingUrls() {
        ArrayList<String> urls = pendingUrls;
        resetPendingUrls();
        return urls;
    }

    private void resetPendingUrls() {
    }
    /**
     * One screenshot cache file per card id; deleteContentFile removes it along with type 0 cards.
     */
    public static File getScreenshotFile(int cardId) {
        return AppUtils.getNaviCardFile("cardscreenshot_" + cardId + ".cache");
    }


    public boolean handleNaviUrl(String url) {
        boolean result = false;

        String host = UrlUtils.getHost(url);
        String path = QbUrlUtils.getPath(url);
        if (!TextUtils.equals(host, "navicard")) {
            return result;
        } else {
            if (TextUtils.equals(path, "addCard")) {
                HashMap<String, String> params = UrlUtils.getUrlParam(url);
                if (params != null) {
                    String cardId = params.get("cardId");
                    String cardName = params.get("cardName");
                    if (!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(cardName)) {
                        try {
                            int id = Integer.parseInt(cardId);
                            if (hasCard(id)) {
                                BrowserEngine.getInstance().openUrl("qb://home/2?toCardId=" + id, (byte) 5, 1);
                            }
                            return true;
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                    }
                }
            } else if (TextUtils.equals(path, "toCard")) {
                HashMap<String, String> params = UrlUtils.getUrlParam(url);
                if (params != null) {
                    String cardId = params.get("cardId");
                    if (!TextUtils.isEmpty(cardId)) {
                        try {
                            int id = Integer.parseInt(cardId);
                            if (hasCard(id)) {
                                BrowserEngine.getInstance().openUrl("qb://home/2?toCardId=" + id, (byte) 5, 1);
                            }
                            return true;
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                    }
                }
            }
        }
        return false;
    }

}
