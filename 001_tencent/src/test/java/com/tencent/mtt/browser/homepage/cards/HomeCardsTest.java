/*
 * Drives the home page card system under Robolectric against a local WUP server that each test
 * starts. Each test either lays out a HomePage in a fresh activity and inspects its
 * HomePageLayout, or works on the NaviCardManager singleton directly. The manager's card store and
 * pending-action log outlive a single test, so tests that add cards or log actions remove the
 * cards and delete the actions they leave behind. Asynchronous results are awaited in one of two
 * ways: by polling with real sleeps while idling the main looper, or with a latch released from a
 * listener that forwards every other callback to the layout.
 */
package com.tencent.mtt.browser.homepage.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.base.account.card.CardRefresher;
import com.tencent.mtt.base.account.card.NaviCardManager;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.homepage.HomePage;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.NaviCardServant;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardsTest {
    /**
     * Handle returned by the fixture; syncResultApplied reads the navicard servant from it to see
     * what the client uploaded.
     */
    private WupServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so a sync started while a test runs
        // has somewhere to go.
        server = AppFixture.startWup();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A static stop, run after every test whether it passed or failed.
        WupServer.stop();
    }

    /**
     * Attaching the page to the activity's content view and idling the main looper for a second
     * lets posted layout and loading work run before the layout is returned.
     */
    private HomePageLayout showHomePage() {
        HomePage page = new HomePage(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page.getLayout();
    }

    /**
     * Maps cards to their ids in list order, keeping duplicates, so card orders can be compared as
     * integer lists.
     */
    private static ArrayList<Integer> ids(ArrayList<AccountRequest> cards) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (AccountRequest card : cards)
            ids.add(card.cardId);
        return ids;
    }

    /**
     * The home page lists the stored cards: the preset ones at once, the default cards once the
     * first sync brought them; the feed card first, the sites row under the header.
     */
    @Test
    public void homePageListsStoredCards() throws Exception {
        HomePageLayout layout = showHomePage();
        // Polls up to 50 rounds of a 100 ms sleep plus 100 ms of looper time, about 10 s in all,
        // until card 13 is on the page; the sleep lets real time pass for work that does not run
        // on the main looper.
        for (int i = 0; i < 50 && layout.findCardById(13) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        CardView feed = layout.findCardById(11);
        assertNotNull(feed);
        assertNotNull(layout.findCardById(12));
        assertNotNull(layout.findCardById(13));
        // Index among visible cards, not among child views: children 0 and 1 are the header and
        // the sites row.
        assertEquals(0, layout.indexOfVisibleCard(feed));
        assertTrue(layout.getChildAt(0) instanceof NavHeader);
        assertTrue(layout.getChildAt(1) instanceof RowCard);
        assertEquals("Weather", layout.findCardById(12).getRequest().title);
    }

    /** Adding, moving to the front and removing a card change the store and log each action. */
    @Test
    public void addMoveRemoveCard() {
        NaviCardManager manager = NaviCardManager.getInstance();
        // A positive return is taken as success; the assertions after it show the new card is
        // appended after the existing normal cards.
        assertTrue(manager.addNavCard(14, "Games", "test", 3) > 0);
        ArrayList<Integer> order = ids(manager.getNormalCards());
        assertEquals(Integer.valueOf(14), order.get(order.size() - 1));
        manager.moveToFront(14);
        assertEquals(Integer.valueOf(14), ids(manager.getNormalCards()).get(0));
        assertTrue(manager.removeCard(14));
        assertFalse(manager.hasCard(14));
        // Collects this card's action codes in the order the log returns them; the expected list
        // pairs the add, the move to front and the remove with codes 0, 2 and 1.
        ArrayList<Integer> logged = new ArrayList<Integer>();
        for (NaviCardManager.CardAction action : manager.loadPendingActions())
            if (action.cardId == 14)
                logged.add(action.action);
        assertEquals("[0, 2, 1]", logged.toString());
        // Deleting every pending action leaves the log empty for later tests, such as the sync
        // test that uploads it.
        manager.deleteActions(manager.loadPendingActions());
    }

    /** A sync uploads the logged add; the server's list comes back and is stored, with content. */
    @Test
    public void syncResultApplied() throws Exception {
        NaviCardManager manager = NaviCardManager.getInstance();
        // Starting from an empty log means the sync uploads only the add of card 15 that is logged
        // next.
        manager.deleteActions(manager.loadPendingActions());
        manager.addNavCard(15, "Sports", "test", 3);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] changed = new boolean[1];
        HomePageLayout layout = showHomePage();
        // The anonymous subclass overrides only onSyncFinished; the other callbacks still reach
        // the layout through ForwardingListener.
        manager.setListener(new ForwardingListener(layout) {
            @Override
            public void onSyncFinished(boolean sync, boolean notify) {
                changed[0] = sync;
                done.countDown();
            }
        });
        manager.syncCards();
        // Waits up to 20 s; a false return from await means no sync finished in time.
        assertTrue("no sync result", done.await(20, TimeUnit.SECONDS));

        NaviCardServant servant = (NaviCardServant) server.getServant("navicard");
        // Proves the logged add reached the server.
        assertTrue(servant.getUserCards().contains(15));
        AccountRequest stored = manager.getCard(15);
        assertNotNull(stored);
        assertTrue(NaviCardManager.cardFileExists(stored));
        // The stored position is the card's index in the full card list the server sent back.
        assertEquals(ids(manager.getAllCards()).indexOf(15), stored.position);
        // A null log shows the uploaded action was cleared after the sync.
        assertTrue(manager.loadPendingActions() == null);
        // Removing card 15 logs a new action, so the log is cleared again.
        manager.removeCard(15);
        manager.deleteActions(manager.loadPendingActions());
    }

    /** qb://navicard/toCard opens the home page at the stored card: the list scrolls to it. */
    @Test
    public void naviCardUrlScrollsToStoredCard() {
        // Uses the engine's own home page rather than a new HomePage, so that openUrl below is
        // routed to it.
        BrowserEngine.getInstance().getHomePage().init(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(BrowserEngine.getInstance().getHomePage().getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomePageLayout layout = BrowserEngine.getInstance().getHomePage().getHomeCardSink().getCardPage().getLayout();
        // An offset of 0 is the unscrolled list; scrolling down to a card makes it negative.
        assertEquals(0, layout.getScrollOffset());
        BrowserEngine.getInstance().getWindowManager().openUrl("qb://navicard/toCard?cardId=13", (byte) 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(layout.getScrollOffset() < 0);
        // handleUrlCard returns the url with its toCardId query removed.
        assertEquals("qb://home/2", layout.handleUrlCard("qb://home/2?toCardId=12"));
    }

    /** The card resource host serves files of the navi folder and nothing outside it. */
    @Test
    public void resourceHostRejectsPathsOutsideBaseDir() throws Exception {
        NaviCardManager manager = NaviCardManager.getInstance();
        // Creates the navi folder before any file is written into it.
        AppUtils.initNaviCardDir();
        FileUtils.save(new File(AppUtils.getNaviCardDir(), "style.css"), "p{}".getBytes("UTF-8"));
        // A file beside the navi folder, in its parent, which the host must not return.
        FileUtils.save(new File(AppUtils.getNaviCardDir().getParentFile(), "secret.txt"), "x".getBytes("UTF-8"));
        assertEquals("text/css", manager.loadResource("qb://navicardhost/style.css").mime);
        // Both a direct '..' and one after a subfolder resolve to the parent folder, and each
        // gives null instead of a resource.
        assertNull(manager.loadResource("qb://navicardhost/../secret.txt"));
        assertNull(manager.loadResource("qb://navicardhost/cardpool/../../secret.txt"));
    }

    /** Destroying the home page saves its card order; the next start loads it. */
    @Test
    public void destroyedPageStateIsLoadedAgain() {
        HomePageLayout layout = showHomePage();
        // Saves the current card order; the refresher then loads it as a new start would.
        layout.onDestroyPage();
        CardRefresher refresher = CardRefresher.getInstance();
        refresher.load();
        // One saved request per normal card, with the feed card 11 first.
        assertEquals(ids(NaviCardManager.getInstance().getNormalCards()).size(), refresher.requests.size());
        assertEquals(11, refresher.requests.get(0).cardId);
    }

    /** A user pull refreshes the cards; another pull within 3 seconds of it is dropped. */
    @Test
    public void secondPullWithinThreeSecondsIsDropped() throws Exception {
        HomePageLayout layout = showHomePage();
        layout.requestRefresh(0);
        assertTrue(layout.mShowToast);
        // Waits up to 100 × 50 ms, 5 s in all, for the refresh to clear the manager's dirty flag.
        for (int i = 0; i < 100 && NaviCardManager.getInstance().isDirty(); i++)
            Thread.sleep(50);
        assertFalse(NaviCardManager.getInstance().isDirty());
        // Cleared by hand so the second call can show whether it was accepted.
        layout.mShowToast = false;
        layout.requestRefresh(0);
        // The second pull falls within 3 s of the first, so it is dropped and the flag stays
        // false.
        assertFalse(layout.mShowToast);
    }

    /** A card listener that hands everything to the home page layout. */
    static class ForwardingListener implements NaviCardManager.CardListener {
        /**
         * The layout every callback is sent to; it is set once, in the constructor.
         */
        final HomePageLayout layout;

        ForwardingListener(HomePageLayout layout) {
            this.layout = layout;
        }

        /**
         * Each of the nine callbacks passes its arguments unchanged to the layout method of the
         * same name.
         */
        public void onCardsSynced() {
            layout.onCardsSynced();
        }

        public void onSyncFinished(boolean sync, boolean notify) {
            layout.onSyncFinished(sync, notify);
        }

        public void onSyncFailed() {
            layout.onSyncFailed();
        }

        public void onCardAdded(AccountRequest card, int channel) {
            layout.onCardAdded(card, channel);
        }

        public void onCardUpdated(AccountRequest card, int channel) {
            layout.onCardUpdated(card, channel);
        }

        public void onCardReplaced(AccountRequest dst, AccountRequest src, int channel) {
            layout.onCardReplaced(dst, src, channel);
        }

        public void onCardRemoved(AccountRequest card, boolean update) {
            layout.onCardRemoved(card, update);
        }

        public void onCardNeedsRefresh(int cardId) {
            layout.onCardNeedsRefresh(cardId);
        }

        public void onHomeCardChanged(CardUpdate change) {
            layout.onHomeCardChanged(change);
        }
    }
}
