/*
 * Puts a ShareEditView on the page stack of an opened function window and checks that the stack's
 * current state tracks the edit area's limit, that the remaining count follows the text, and that
 * the share button starts a chooser carrying the typed text.
 */
package com.tencent.mtt.base.functionwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.share.ShareEditView;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareEditorPageTest {

    @Test
    public void confirmFollowsTheTextLimitAndTheShareButtonSendsTheText() {
        Activity activity = AppFixture.attach();
        // Window 104 is opened to obtain a real PageStack for the share page to work on.
        FunctionWindowManager.getInstance().openWindow(104);
        PageStack stack = ((WindowHost) BrowserEngine.getInstance().getWindowLayer().getChildAt(0)).rootController.stack;

        ShareEditView page = new ShareEditView(activity, stack);
        page.showDialog();
        page.initView();
        // With a limit of 3, rightFlag on the current state stays false until the text reaches the
        // limit.
        page.editArea.setLimit(3);
        assertSame(page.dialogParams, stack.getCurrentState());
        assertFalse(stack.getCurrentState().rightFlag);

        // Starting from a count of 140, "a b c" counts as 3 rather than its five characters, so
        // the view shows 140 − 3 = 137 and rightFlag turns true, while "a b" counts 2 and leaves
        // it false.
        page.editArea.holder.setCount(140);
        page.editArea.holder.editText.setText("a b");
        assertFalse(stack.getCurrentState().rightFlag);
        page.editArea.holder.editText.setText("a b c");
        assertTrue(stack.getCurrentState().rightFlag);
        assertEquals("137", page.editArea.holder.countView.getText().toString());

        page.editArea.findViewById(R.id.share_button_layout).performClick();
        // The click starts a chooser; the actual send intent is its EXTRA_INTENT, whose EXTRA_TEXT
        // must equal the typed text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a b c", send.getStringExtra(Intent.EXTRA_TEXT));
        // Closes the window so the manager singleton holds nothing for later tests.
        FunctionWindowManager.getInstance().closeAll();
    }
}
