/*
 * Builds the user-center list: an account card and two arrow rows, credits and exchange, separated
 * by dividers inside one item container. Each row is created once and then rebound from the
 * account service and public settings. As a result, refreshItems and refreshUserInfo, called from
 * the controller's main-thread handler, only update content and never re-create views. Taps go to
 * onClick. The account card, and the credits row when logged out, start the account host page.
 * Otherwise the view pops the page stack back to its root and pushes a web page whose info text
 * opens a second web page.
 */
package com.tencent.mtt.browser.account2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.ItemContainer;
import com.tencent.mtt.uifw2.base.ui.widget.DividerView;
import com.tencent.mtt.uifw2.base.ui.widget.SkinAttr;
import com.tencent.mtt.x86.R;

public class UserCenterView extends QBLinearLayout implements View.OnClickListener
{

    private ItemContainer container;
    private AccountCardView accountItem;
    private ArrowItemView creditsItem;
    private ArrowItemView exchangeItem;
    /**
     * The shared page stack is used both to push web pages and to start the account host.
     */
    private PageStack page;

    public UserCenterView(Context context, PageStack pageStack)
    {
        super(context);

        page = pageStack;

        initLayout();
    }

    private void initLayout()
    {
        setOrientation(LinearLayout.VERTICAL);

        // init item container for user center
        container = new ItemContainer(getContext());
        container.setMode((byte) 1);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the container take all space left in this vertical layout.
        containerParams.weight = 1.0f;
        container.setLayoutParams(containerParams);
        addView(container);

        // init user account info
        initUserInfo();
        container.addView(accountItem);
        // Row order is fixed: account card, full-width divider, credits, inset divider, exchange,
        // full-width divider.
        container.addView(createDivider(false));

        // init credits info item
        initCreditsItem();
        container.addView(creditsItem);
        container.addView(createDivider(true));

        // init exchange item
        initExchangeItem();
        container.addView(exchangeItem);
        container.addView(createDivider(false));
    }

    private void initUserInfo()
    {
        // The card is created on the first call only, so a refresh rebinds the same view and keeps
        // its click listener and its place in the container.
        if (accountItem == null)
        {
            accountItem = new AccountCardView(getContext());
            accountItem.setOnClickListener(this);
        }
        accountItem.updateAccountInfo();
    }

    private void initCreditsItem()
    {
        if (creditsItem == null)
        {
            creditsItem = new ArrowItemView(getContext(), true, false);
            creditsItem.setOnClickListener(this);
        }
        // When logged out, the count text is empty. When logged in, it is the my_credits_string
        // text, a space and the stored credit count; for example, with 120 stored, it is that
        // label followed by " 120".
        String countStr = "";
        if (BrowserEngine.getInstance().getAccountService().isLogined())
        {
            countStr = SkinStrings.getString(R.string.my_credits_string)
                    + " " + BrowserEngine.getInstance().getPublicSettings().getPersonalCenterCredits();
        }
        // The fourth bind argument is empty here, while the exchange row fills it from the gifts
        // image setting.
        creditsItem.bind(R.drawable.user_center_my_credits_icon, SkinStrings.getString(R.string.my_credits), countStr, "");
    }

    private void initExchangeItem()
    {
        if (exchangeItem == null)
        {
            exchangeItem = new ArrowItemView(getContext(), true, true);
            exchangeItem.setOnClickListener(this);
        }
        // Both the summary text and the image value come from public settings, which the
        // controller rewrites after each successful server response.
        exchangeItem
                .bind(R.drawable.user_center_credits_exchange_icon, SkinStrings.getString(R.string.credits_exchange),
						BrowserEngine.getInstance().getPublicSettings().getPersonalCenterGiftsText(),
						BrowserEngine.getInstance().getPublicSettings().getPersonalCenterGiftsImg());
    }

    /**
     * Called after new server data is stored. It rebinds from the current settings without
     * re-creating rows.
     */
    public void refreshItems()
    {
        initCreditsItem();
        initExchangeItem();
    }

    public void refreshUserInfo()
    {
        initUserInfo();
    }

    /**
     * Starts host 106 with a bundle whose key comes from a string resource and whose value comes
     * from an integer resource.
     */
    private void openAccountPage()
    {
        Bundle savedState = new Bundle();
        savedState.putInt(SkinStrings.getString(R.string.account_page_user_action),
                SkinStrings.getInteger(R.integer.user_center_open_account_page));
        page.startHost(106, getContext(), savedState);
    }

    @Override
    public void onClick(View view)
    {
        // Views are matched by identity against the three rows, which all share this listener.
        if (view == accountItem)
        {
            openAccountPage();
        }
        else if (view == creditsItem)
        {
            // Credits need a login, so a logged-out tap goes to the account page instead.
            if (BrowserEngine.getInstance().getAccountService().isLogined())
            {
                // pop to root page
                while (page.getPageCount() > 1)
                {
                    page.popPage();
                }

                PageItem.PageState pageState = new PageItem.PageState();
                pageState.iconHidden = false;
                pageState.title = SkinStrings.getString(R.string.my_credits);
                pageState.infoVisible = true;
                pageState.infoText = SkinStrings.getString(R.string.credits_center);
                pageState.infoStyle = 105;
                pageState.toolsHidden = 100;
                // The info text opens the credit center in another web page, and its URL is read
                // at tap time.
                pageState.onInfoTextClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        PageItem.PageState pageState = new PageItem.PageState();
                        pageState.iconHidden = false;
                        pageState.title = SkinStrings.getString(R.string.credits_center);

                        UserCenterWebContainer webView = new UserCenterWebContainer(getContext(), page);
                        page.pushState(pageState);
                        page.hideView(webView);
                        page.enterDefault();

                        webView.loadUrl(BrowserEngine.getInstance().getPublicSettings().getPersonalCenterCreditUrl());
                    }
                };

                // The container is created and handed to the page stack, and only then loaded with
                // the credits bill URL.
                UserCenterWebContainer webView = new UserCenterWebContainer(getContext(), page);
                page.pushState(pageState);
                page.hideView(webView);
                page.enterDefault();

                webView.loadUrl(BrowserEngine.getInstance().getPublicSettings().getPersonalCenterCreditsBillUrl());
            }
            else
            {
                openAccountPage();
            }
        }
        else if (view == exchangeItem)
        {
            // pop to root page
            while (page.getPageCount() > 1)
            {
                page.popPage();
            }

            // The gifts URL is read before the state is built, and no login check is made for this
            // row.
            String url = BrowserEngine.getInstance().getPublicSettings().getPersonalCenterGiftsUrl();
            PageItem.PageState pageState = new PageItem.PageState();
            pageState.iconHidden = false;
            pageState.title = SkinStrings.getString(R.string.credits_exchange);
            pageState.infoVisible = true;
            pageState.infoText = SkinStrings.getString(R.string.my_exchange);
            pageState.infoStyle = 105;
            pageState.toolsHidden = 100;
            // The info text opens the redeem page on top of the gifts page.
            pageState.onInfoTextClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PageItem.PageState pageState = new PageItem.PageState();
                    pageState.iconHidden = false;
                    pageState.title = SkinStrings.getString(R.string.my_exchange);

                    UserCenterWebContainer webView = new UserCenterWebContainer(getContext(), page);
                    page.pushState(pageState);
                    page.hideView(webView);
                    page.enterDefault();

                    webView.loadUrl(BrowserEngine.getInstance().getPublicSettings().getPersonalCenterRedeemUrl());
                }
            };

            UserCenterWebContainer webView = new UserCenterWebContainer(getContext(), page);
            // In this branch, loading starts before the page state is pushed. The container's
            // placeholder handling depends only on loadUrl having been called.
            webView.loadUrl(url);
            page.pushState(pageState);
            page.hideView(webView);
            page.enterDefault();
        }
    }

    /**
     * Builds a skinned divider whose height comes from a dimen resource. When lineMargin is true,
     * its left edge is indented by the dp_65 offset.
     */
    private View createDivider(boolean lineMargin)
    {
        DividerView dividerView = new DividerView(getContext());
        dividerView.setColor(SkinAttr.BACKGROUND_COLOR, R.color.theme_common_color_item_line);
        int height = SkinStrings.getDimensionPixelSize(R.dimen.theme_common_color_item_line);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        if (lineMargin)
        {
            int marginLeft = SkinStrings.getDimensionPixelOffset(R.dimen.dp_65);
            params.leftMargin = marginLeft;
        }
        dividerView.setLayoutParams(params);
        return dividerView;
    }
}
