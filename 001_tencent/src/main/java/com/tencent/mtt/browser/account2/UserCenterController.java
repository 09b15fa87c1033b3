/*
 * Drives the user-center page: it installs the item list view, may open a credits or gifts web
 * page named by the page stack's saved state, and keeps the list in step with the server. Each
 * onPageLeave does two things. It posts a main-thread message that rebinds the account card, and
 * it sends a message to a private background thread, which issues the user-center network request.
 * On success, the callback stores the returned credits and URLs in public settings and posts a
 * main-thread message that rebinds the credits and exchange rows. Both handlers are created in the
 * constructor and are used only afterwards, by the lifecycle and network callbacks.
 */
package com.tencent.mtt.browser.account2;

import MTT.UserCenterReq;
import MTT.UserCenterRsp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageLifecycle;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

public class UserCenterController implements IWUPRequestCallBack, PageLifecycle
{
    /**
     * Posts view refreshes to the UI thread: what 1 rebinds the credits and exchange rows, and
     * what 2 rebinds the account card.
     */
    private Handler            mainHandler;
    /**
     * Runs on the UserCenterNetworker thread. Any message it receives, whatever its what value,
     * sends one user-center request.
     */
    private Handler            networkHandler;
    private PageStack          page;
    private Context            context;
    private UserCenterView userCenterView;

    public UserCenterController(Context context, PageStack pageStack)
    {
        this.context = context;
        this.page = pageStack;

        // setup view
        setupView();
        
        // A saved state lets the page open straight onto a web sub-page. getInt returns 0 when
        // "action" is absent, which falls to the default branch and opens nothing extra.
        Bundle savedState = pageStack.getSavedState();
        if(savedState != null)
        {
            int action = savedState.getInt("action");
        
            switch(action)
            {
            case 1:
                // Action 1 opens the credits bill only for a logged-in user. Otherwise the plain
                // list stays on top and nothing else is pushed.
                if(BrowserEngine.getInstance().getAccountService().isLogined())
                {
                    PageItem.PageState buildState = new PageItem.PageState();
                    buildState.iconHidden = false;
                    buildState.title = SkinStrings.getString(R.string.my_credits);
                    buildState.infoVisible = true;
                    buildState.infoText = SkinStrings.getString(R.string.credits_center);
                    buildState.infoStyle = 105;
                    buildState.toolsHidden = 100;
                    // Tapping the info text on the credits page pushes a further web page with the
                    // credit center URL. The URL is read at tap time, so it picks up any value
                    // stored later by onWUPTaskSuccess.
                    buildState.onInfoTextClickListener = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            PageItem.PageState pageState = new PageItem.PageState();
                            pageState.iconHidden = false;
                            pageState.title = SkinStrings.getString(R.string.credits_center);

                            UserCenterWebContainer webView = new UserCenterWebContainer(context, page);
                            page.pushState(pageState);
                            page.hideView(webView);
                            page.enterDefault();

                            webView.loadUrl(BrowserEngine.getInstance().getPublicSettings().getPersonalCenterCreditUrl());
                        }
                    };
                    UserCenterWebContainer webView = new UserCenterWebContainer(context, pageStack);
                    page.pushState(buildState);
                    page.hideView(webView);
                    page.enterDefault();

                    // These URLs come from public settings, so the page shows whatever the last
                    // stored response set.
                    webView.loadUrl(BrowserEngine.getInstance().getPublicSettings().getPersonalCenterCreditsBillUrl());
                }
                break;
            // Action 2 opens the gifts page with no login check, and its info text opens the
            // redeem page.
            case 2:
                String url = BrowserEngine.getInstance().getPublicSettings().getPersonalCenterGiftsUrl();

                PageItem.PageState buildState = new PageItem.PageState();
                buildState.iconHidden = false;
                buildState.title = SkinStrings.getString(R.string.credits_exchange);
                buildState.infoVisible = true;
                buildState.infoText = SkinStrings.getString(R.string.my_exchange);
                buildState.infoStyle = 105;
                buildState.toolsHidden = 100;
                buildState.onInfoTextClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        PageItem.PageState pageState = new PageItem.PageState();
                        pageState.iconHidden = false;
                        pageState.title = SkinStrings.getString(R.string.my_exchange);

                        UserCenterWebContainer webView = new UserCenterWebContainer(context, page);
                        page.pushState(pageState);
                        page.hideView(webView);
                        page.enterDefault();

                        webView.loadUrl((BrowserEngine.getInstance().getPublicSettings().getPersonalCenterRedeemUrl()));
                    }
                };
                UserCenterWebContainer webView = new UserCenterWebContainer(context, pageStack);
                page.pushState(buildState);
                page.hideView(webView);
                page.enterDefault();

                webView.loadUrl(url);
                break;
            default:
                break;
            }
        }
        
        // handler for ui
        mainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(android.os.Message msg)
            {
                // What 2 is posted by onPageLeave and what 1 by onWUPTaskSuccess. Any other value
                // is ignored.
                switch (msg.what)
                {
                case 1:
                    userCenterView.refreshItems();
                    break;
                case 2:
                    userCenterView.refreshUserInfo();
                    break;
                default:
                    break;
                }
            }

        };
        // handler for network
        HandlerThread networkThread = new HandlerThread("UserCenterNetworker");
        // The thread stays alive until onPageDestroy quits its looper. Each page leave enqueues
        // one request on it.
        networkThread.start();
        networkHandler = new Handler(networkThread.getLooper()) {

            @Override
            public void handleMessage(android.os.Message msg)
            {
                // The request and the AVH5 statistic run off the UI thread, one per message, in
                // arrival order.
                requestUserCenter();

                StatManager.getInstance().userBehaviorStatistics("AVH5");
            }

        };

    }
    
    /**
     * Replaces the top page state with the user-center title and hands the list view to the page
     * stack. It runs before saved-state handling, so any web page pushed there sits above the
     * list.
     */
    private void setupView()
    {
        PageItem.PageState state = new PageItem.PageState();
        state.iconHidden = false;
        state.title = SkinStrings.getString(R.string.account_user_center);
        page.replaceLast(state);
        userCenterView = new UserCenterView(this.context, this.page);
        page.hideView(userCenterView);
    }
    
    private void requestUserCenter()
    {
        // The request carries only the current user id. Its outcome comes back to this object
        // through onWUPTaskSuccess or onWUPTaskFail.
        UserCenterReq reqData = new UserCenterReq();
        reqData.userId = BrowserEngine.getInstance().getAccountService().getUserId();
        WUPRequest wupRequest = new WUPRequest("jifenpush", "getUserCenter", this);
        wupRequest.put("req", reqData);

        WUPTaskProxy.send(wupRequest);
    }

    @Override
    public void onPageEnter(boolean flushLastState)
    {
    }

    /**
     * Each call rebinds the account card, queues one server refresh and reloads the top view if
     * that view is a web container.
     */
    @Override
    public void onPageLeave(boolean clearHiddenState)
    {
        // user info maybe change
        Message msg = new Message();
        msg.what = 2;
        mainHandler.sendMessage(msg);
        
        // The empty message only wakes the network handler, which ignores its value. After
        // onPageDestroy has quit the looper, the send returns false and no request is made.
        networkHandler.sendEmptyMessage(0);
        
        // refresh web view
        View contentView = this.page.getTopView();
        // Only a web container can be reloaded here. The list view is refreshed through the two
        // handlers instead.
        if(contentView instanceof UserCenterWebContainer)
        {
            ((UserCenterWebContainer)contentView).refreshWebView();
        }
    }

    @Override
    public void onPageDestroy()
    {
        // quitSafely lets messages that are already due, such as a pending request, run before the
        // thread ends. Messages sent after this are dropped.
        networkHandler.getLooper().quitSafely();
    }

    @Override
    public void onPageCreate()
    {
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }
    
    @Override
    public boolean onPageBack(int backPage)
    {
        // The top view is checked on each call because it may be the list or any web container
        // pushed since.
        View contentView = this.page.getTopView();
        if(contentView instanceof UserCenterWebContainer)
        {
            ((UserCenterWebContainer)contentView).dismissPlaceholder();
        }
        
        return false;
    }

    @Override
    public void onPageCommand(int command)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onSaveState(Bundle bundle)
    {
    }

    @Override
    public IBinder asBinder()
    {
        return null;
    }

    @Override
    public void onWUPTaskSuccess(WUPRequestBase wupRequestBase,
            WUPResponseBase wupResponseBase) throws RemoteException
    {
        // Nothing is stored unless both request and response exist and the response holds a
        // non-null "rsp" entry.
        if(wupRequestBase != null && wupResponseBase != null)
        {
            UserCenterRsp muc = (UserCenterRsp)wupResponseBase.get("rsp");
            if(muc != null)
            {
                // Each server value overwrites the one in public settings. The list view and the
                // web pages opened from it read these values at bind or tap time.
                BrowserEngine.getInstance().getPublicSettings().setPersonalCenterCredits(muc.credits);
                BrowserEngine.getInstance().getPublicSettings().setPersonalCenterRedeemUrl(muc.myExchangeUrl);
                BrowserEngine.getInstance().getPublicSettings().setPersonalCenterCreditsBillUrl(muc.myCreditsUrl);
                BrowserEngine.getInstance().getPublicSettings().setPersonalCenterGiftsUrl(muc.creditsExchangeUrl);
                BrowserEngine.getInstance().getPublicSettings().setPersonalCenterCreditUrl(muc.creditsCenterUrl);
                BrowserEngine.getInstance().getPublicSettings().setPersonalCenterGiftsText(muc.exchangeSummary);
                BrowserEngine.getInstance().getPublicSettings().setPersonalCenterCredits(muc.credits);
              
                // The refresh is posted to the main looper so the view is touched only on the UI
                // thread, whichever thread delivers this callback.
                Message msg = new Message();
                msg.what = 1;
                mainHandler.sendMessage(msg);
                
                // AVH6 is logged only for a logged-in user, while AVH5 is logged for every request
                // sent.
                if(BrowserEngine.getInstance().getAccountService().isLogined())
                {
                    StatManager.getInstance().userBehaviorStatistics("AVH6");
                }
            }
        }
    }
    
    /**
     * A failed request leaves the stored settings and the view unchanged.
     */
    @Override
    public void onWUPTaskFail(WUPRequestBase wupRequestBase)
            throws RemoteException
    {
    }
}
