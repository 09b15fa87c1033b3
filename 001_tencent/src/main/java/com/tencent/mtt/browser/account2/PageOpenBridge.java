/*
 * Exposes two script-callable methods to a web page and turns each call into main-thread work.
 * Each method wraps its JSON string in a Message with code 1 or 2 and posts it to a handler on the
 * main looper. The handler parses the string and then either pushes a new titled web page onto the
 * shared PageStack or clears this page stack's result and hands the URL to the browser engine.
 */
package com.tencent.mtt.browser.account2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class PageOpenBridge
{

    private PageStack page;
    private Handler   handler;
    private Context   context;

    public PageOpenBridge(PageStack pageStack, Context context)
    {
        this.page = pageStack;
        this.context = context;

        // The handler is bound to the main looper so that page-stack and view work runs on the UI
        // thread, whatever thread the script call arrives on.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(android.os.Message msg)
            {
                switch (msg.what)
                {
                case 1:
                    PageItem.PageState buildState = new PageItem.PageState();
                    buildState.iconHidden = false;
                    String title = "";
                    String url = "";
                    try
                    {
                        // For example, {"title":"A","url":"B"} yields a page titled A that loads
                        // B. If either key is missing or the string is not JSON, getString or the
                        // constructor throws, and the message is dropped with no page pushed.
                        JSONObject json = new JSONObject((String) msg.obj);
                        title = json.getString("title");
                        url = json.getString("url");
                    }
                    catch (JSONException e)
                    {
                        return;
                    }
                    buildState.title = title;

                    // The container is created and starts loading before it is attached to the
                    // page stack, and it gets its own bridge for further script calls.
                    UserCenterWebContainer wc = new UserCenterWebContainer(
                            context, page);
                    wc.loadUrl(url);

                    page.pushState(buildState);
                    page.hideView(wc);
                    page.enterDefault();
                    break;
                case 2:
                    String url2 = "";
                    try
                    {
                        JSONObject json = new JSONObject((String) msg.obj);
                        url2 = json.getString("url");
                    }
                    catch (JSONException e)
                    {
                        return;
                    }

                    // Host result 0 is set before the URL opens in the browser. Only the "url" key
                    // is read in this branch, so any title is ignored.
                    page.setHostResult(0, null);
                    BrowserEngine.getInstance().openUrl(url2,
                            (byte) 13, 0);
                    break;
                default:
                    break;
                }
            }
        };
    }

    @android.webkit.JavascriptInterface
    public void openInNewPage(String params)
    {
        // Code 1 selects the new-page branch. The string is parsed later on the main thread, so
        // JSON errors surface there and are not reported to the calling script.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = params;
        handler.sendMessage(msg);
    }

    @android.webkit.JavascriptInterface
    public void openInBrowserWindow(String params)
    {
        // Code 2 selects the branch that leaves this page stack and opens the URL in the browser.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = params;
        handler.sendMessage(msg);
    }
}
