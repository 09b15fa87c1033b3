/*
 * Builds the account page in a page stack: a title state, a QQ number field and one button whose
 * role depends on whether an account is signed in when the page opens. It listens for sign-ins
 * from construction until onDestroy, and any sign-in meanwhile finishes the host with result 1. A
 * click signs out or starts a QQ sign-in, then finishes the host.
 */
package com.tencent.mtt.browser.account;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

/**
 * The account page (window 106): signs in with a QQ number through the QQ sign-in service and
 * closes, as it does on any sign-in while it is open; signed in already, it offers to sign out.
 */
public class LoginController implements PageCallback, View.OnClickListener, AccountManager.LoginListener {
    private final PageStack stack;
    private final EditText qqView;
    private final Button button;

    public LoginController(Context context, PageStack stack) {
        this.stack = stack;
        PageItem.PageState state = new PageItem.PageState();
        state.title = SkinStrings.getString(R.string.account_login_title);
        stack.pushState(state);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        qqView = new EditText(context);
        qqView.setHint(SkinStrings.getString(R.string.account_login_qq_hint));
        qqView.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(qqView);
        button = new Button(context);
        button.setOnClickListener(this);
        layout.addView(button);
        // Read once at construction: the field and label are not updated if the sign-in state
        // changes later, though a sign-in closes the page anyway.
        boolean logined = BrowserEngine.getInstance().getAccountService().isLogined();
        qqView.setVisibility(logined ? View.GONE : View.VISIBLE);
        button.setText(SkinStrings.getString(logined ? R.string.account_logout_button : R.string.account_login_button));
        stack.showView(layout);
        BrowserEngine.getInstance().getAccountService().addLoginListener(this);
    }

    @Override
    public void onLoginSuccess() {
        stack.setHostResult(1, null);
        stack.finishHost();
    }

    @Override
    public void onLoginFailed(int reason, String msg) {
    }

    @Override
    public void onDestroy() {
        // Pairs with addLoginListener in the constructor so the page stops being told of sign-ins.
        BrowserEngine.getInstance().getAccountService().removeLoginListener(this);
    }

    @Override
    public void onClick(View v) {
        if (BrowserEngine.getInstance().getAccountService().isLogined()) {
            BrowserEngine.getInstance().logout(true);
        } else {
            String qq = qqView.getText().toString().trim();
            IWTQuickLoginProxy proxy = BrowserEngine.getInstance().getQuickLoginManager().getProxy();
            // An empty number or no sign-in service leaves the page open with nothing started.
            if (TextUtils.isEmpty(qq) || proxy == null)
                return;
            proxy.login(qq);
        }
        // The result reflects the state at this moment: after a sign-out it is 0, and after
        // starting a sign-in it is 1 only if the service has signed in before login returned.
        stack.setHostResult(BrowserEngine.getInstance().getAccountService().isLogined() ? 1 : 0, null);
        stack.finishHost();
    }
}
