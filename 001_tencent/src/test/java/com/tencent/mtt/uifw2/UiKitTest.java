/*
 * Checks three UI kit parts in Robolectric activities. A QBIndicatorViewPager on its last page
 * reports a forward edge when swiped on and stays on that page. DialogManager hides shown dialogs
 * and shows the same instances again. EditableRecyclerView enters edit mode on a long click, shows
 * check boxes only on editable rows, and clears its selection when edit mode ends. The engine is
 * started before each test so the widgets have it available.
 */
package com.tencent.mtt.uifw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.ui.dialog.core.DialogManager;
import com.tencent.mtt.base.ui.dialog.core.DialogQueue;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.uifw2.base.ui.viewpager.PagerEdgeCallback;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBIndicatorViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiKitTest {

    @Before
    public void setUp() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
    }

    /** Swiping forward on the last page (the splash's way out) reports the edge and stays there. */
    @Test
    public void swipePastLastPageReportsForwardEdge() {
        // Four pages with the current one set to the last (index 3), so a forward swipe has no
        // page to go to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QBIndicatorViewPager pager = new QBIndicatorViewPager(activity);
        for (int i = 0; i < 4; i++) {
            pager.addPage(new View(activity));
        }
        final List<Boolean> edges = new ArrayList<Boolean>();
        // The callback records each edge as its backward flag. Returning false declines to handle
        // the edge.
        pager.setEdgeCallback(new PagerEdgeCallback() {
            public boolean onEdgeReached(boolean backward) {
                edges.add(backward);
                return false;
            }
        });
        // The pager is measured and laid out at 720x1280 so touch positions fall inside it.
        pager.setCurrentPage(3);
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);

        // A leftward drag, which moves forward: down at x=600, five moves of 100 pixels 50 ms
        // apart ending at x=100, then up at x=100 after 300 ms.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 600 - i * 100, 500, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 500, 0));

        // One edge report with backward false, and the pager is still on page 3.
        assertEquals(1, edges.size());
        assertFalse(edges.get(0));
        assertEquals(3, pager.getCurrentPage());
    }

    /** The splash hides the app's dialogs and shows them again when it is gone. */
    @Test
    public void dialogsHiddenDuringSplashAreRestored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("m").create();
        // Shown through the manager, the dialog is held by the queue: tryDismissPending reports
        // true here, and false once the dialog is dismissed at 812.
        DialogManager.getInstance().show(dialog);
        assertTrue(DialogQueue.getInstance().tryDismissPending(false));

        // The dialog is hidden and then the same instance is shown again, not a copy.
        DialogManager.getInstance().dismissDialogs();
        assertFalse(dialog.isShowing());
        DialogManager.getInstance().restoreDialogs();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(DialogQueue.getInstance().tryDismissPending(false));
    }

    /** In edit mode editable rows show check boxes and a click checks them; group titles get none. */
    @Test
    public void editModeShowsCheckBoxesAndClickChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditableRecyclerView list = new EditableRecyclerView(activity, true, false);
        final List<String> events = new ArrayList<String>();
        // Three rows. Row 0 has type 1 and edit flags 0, so its holder gets canEdit false. Rows 1
        // and 2 have type 0 and flags 1, so they are editable.
        EditableAdapter adapter = new EditableAdapter(list) {
            public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
                EditableViewHolder holder = new EditableViewHolder();
                holder.contentView = new TextView(parent.getContext());
                holder.canEdit = viewType == 0;
                return holder;
            }

            public int getDataCount() {
                return 3;
            }

            public int getContentItemType(int position) {
                return position == 0 ? 1 : 0;
            }

            public int getItemEditFlags(int position) {
                return position == 0 ? 0 : 1;
            }
        };
        // Only mode changes, normal clicks and check changes are recorded. Clicks in edit mode and
        // deletes are not.
        adapter.setItemEventListener(new EditableAdapter.OnItemEventListener() {
            public void onEditModeChanged(int editMode) { events.add("mode" + editMode); }
            public void onDeleteItem(int position) { }
            public void onItemClick(View view, int position, EditableViewHolder holder) { events.add("click" + position); }
            public void onItemClickInEditMode(View view, int position, EditableViewHolder holder) { }
            public void onItemCheckChanged(View view, int position, boolean isSelected) { events.add("check" + position + isSelected); }
            public boolean onItemLongClick(View view, int position) { return false; }
            public boolean isLongClickEditable() { return true; }
        });
        list.setEditableAdapter(adapter);
        relayout(list);

        // A long click on row 2 enters edit mode and checks that row, giving the events "mode1"
        // then "check2true".
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        // Relayout lets the rows rebind with their edit-mode check boxes.
        relayout(list);
        assertEquals(1, list.editMode);
        assertEquals(View.GONE, checkBoxOf(list, 0).getVisibility());
        assertEquals(View.VISIBLE, checkBoxOf(list, 1).getVisibility());
        assertTrue(checkBoxOf(list, 2).isChecked());

        // Clicking row 1 checks it. Clicking row 0 changes nothing, since it is not editable. That
        // leaves rows 1 and 2 selected, a count of 2, and no "click" events are recorded in edit
        // mode.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(2, adapter.getSelectedPositions().size());
        assertTrue(checkBoxOf(list, 1).isChecked());

        // Leaving edit mode empties the selection and adds "mode0". No "false" check events are
        // recorded for the cleared rows.
        list.exitEditMode();
        relayout(list);
        assertTrue(adapter.getSelectedPositions().isEmpty());
        assertEquals(View.GONE, checkBoxOf(list, 1).getVisibility());
        // The exact list and order shows that no other callbacks fired.
        assertEquals(java.util.Arrays.asList("mode1", "check2true", "check1true", "mode0"), events);
    }

    /**
     * Measures and lays the list out at 480x800, so all three rows exist as children and show
     * their current edit state.
     */
    private static void relayout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Assumes each row is a LinearLayout whose first child is the check box. The child index
     * equals the position because all three rows fit on screen.
     */
    private static CheckBox checkBoxOf(EditableRecyclerView list, int position) {
        return (CheckBox) ((LinearLayout) list.getChildAt(position)).getChildAt(0);
    }
}
