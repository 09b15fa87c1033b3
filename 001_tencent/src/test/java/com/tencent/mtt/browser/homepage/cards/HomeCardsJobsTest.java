package com.tencent.mtt.browser.homepage.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MTT.CardSection;

import android.app.Activity;
import android.app.Application;
import android.graphics.Picture;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.base.account.card.NaviCardManager;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.homepage.HomePage;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Card list actions, page picture, refresh rules, store operations and remote card commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardsJobsTest {
    private Activity activity;
    private NaviCardManager manager;

    @Before
    public void setUp() throws Exception {
        AppFixture.startWup();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = NaviCardManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.deleteActions(manager.loadPendingActions());
        WupServer.stop();
    }

    private HomePageLayout showHomePage() throws Exception {
        HomePage page = new HomePage(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(page);
        HomePageLayout layout = page.getLayout();
        for (int i = 0; i < 50 && (layout.findCardById(13) == null || manager.isDirty()); i++) {
            Thread.sleep(100);
            idle(100);
        }
        idle(500);
        return layout;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++)
            Thread.sleep(50);
    }

    /**
     * The card in view has loaded its content; a card added to the store is inserted into the
     * list, toggled to the top, then dismissed.
     */
    @Test
    public void cardInsertedToggledToTopAndDismissed() throws Exception {
        HomePageLayout layout = showHomePage();
        assertTrue(layout.findCardById(11).isContentReady());
        manager.addNavCard(14, "Games", "test", 3);
        idle(500);
        CardView card = layout.findCardById(14);
        assertNotNull(card);
        ViewGroup bar = (ViewGroup) card.getChildAt(1);
        bar.getChildAt(1).performClick();
        idle(500);
        assertEquals(14, manager.getNormalCards().get(0).cardId);
        bar.getChildAt(2).performClick();
        // the store removes the card on its own thread while the list animates it out
        for (int i = 0; i < 50 && (layout.findCardById(14) != null || manager.hasCard(14)); i++) {
            idle(200);
            Thread.sleep(50);
        }
        assertFalse(manager.hasCard(14));
        assertNull(layout.findCardById(14));
    }

    /** The page picture records the whole card list at the page's width. */
    @Test
    public void pictureRecordsWholeContent() throws Exception {
        HomePageLayout layout = showHomePage();
        Picture picture = layout.getPicture();
        assertEquals(layout.getWidth(), picture.getWidth());
        assertEquals(layout.getContentHeight(), picture.getHeight());
        assertTrue(picture.getHeight() > 0);
    }

    /** A connectivity change right after the page attached starts no refresh. */
    @Test
    public void connectivityRefreshRightAfterAttachIsDropped() throws Exception {
        HomePageLayout layout = showHomePage();
        layout.requestRefresh(2);
        assertFalse(manager.isDirty());
    }

    /** A replacing card takes the old one's position pinned; order, new mark and pin are kept. */
    @Test
    public void replaceOrderNewMarkAndPin() {
        manager.addNavCard(14, "Games", "test", 3);
        int position = manager.getCard(14).position;
        manager.replaceCardWith(14, 15, "Sports", "test", 3);
        assertFalse(manager.hasCard(14));
        AccountRequest card = manager.getCard(15);
        assertEquals(position, card.position);
        assertTrue(card.pinned);
        manager.setCardOrder(15, 5);
        manager.markCardNew(15);
        manager.setCardPinned(15, false);
        card = manager.getCard(15);
        assertEquals(5, card.order);
        assertTrue(card.isNew);
        assertFalse(card.pinned);
        manager.removeCard(15);
    }

    /** Adding beyond 21 active cards is refused with a dialog. */
    @Test
    public void cardLimitRefusesAddWithDialog() {
        FunctionWindowManager.getInstance().attachActivity(activity);
        ArrayList<Integer> added = new ArrayList<Integer>();
        for (int id = 100; id < 130 && manager.addNavCard(id, "Card", "test", 3) > 0; id++)
            added.add(id);
        assertEquals(21, manager.getNormalCards().size());
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int id : added)
            manager.removeCard(id);
    }

    /** A stored card that the server's full list leaves out is deleted. */
    @Test
    public void cardMissingFromServerListIsDeleted() {
        manager.addNavCard(14, "Games", "test", 3);
        ArrayList<CardSection> sections = new ArrayList<CardSection>();
        for (AccountRequest card : manager.getAllCards()) {
            if (card.cardId != 14) {
                CardSection section = new CardSection();
                section.cardId = card.cardId;
                section.type = card.type;
                section.operate = 2;
                sections.add(section);
            }
        }
        assertTrue(manager.updateCards(sections, false));
        assertFalse(manager.hasCard(14));
    }

    /** Remote commands: 7 clears the card switches, 8 removes the card, both in the background. */
    @Test
    public void remoteCommandsClearSwitchesAndRemoveCard() throws Exception {
        manager.addNavCard(14, "Games", "test", 3);
        manager.setSwitch(12, false);
        assertTrue(manager.dispatchAction(14, 7));
        assertTrue(manager.dispatchAction(14, 8));
        waitFor(() -> !manager.hasCard(14));
        assertFalse(manager.hasCard(14));
        assertTrue(manager.isSwitchOn(12));
    }
}
