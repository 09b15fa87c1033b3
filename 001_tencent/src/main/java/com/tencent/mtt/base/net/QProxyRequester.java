package com.tencent.mtt.base.net;

import com.tencent.common.http.MttRequestBase;
import com.tencent.common.http.MttResponse;
import com.tencent.mtt.browser.x5.X5ProxyService;

/**
 * The requester for requests that go by the QProxy: sends as HttpRequester with the client's
 * Q-Auth header, which the proxy reads.
 */
public class QProxyRequester extends HttpRequester {
    @Override
    public MttResponse execute(MttRequestBase request) throws Exception {
        String auth = X5ProxyService.getInstance().getQAuth();
        if (auth != null && auth.length() > 0) {
            request.addHeader("Q-Auth", auth);
        }
        return super.execute(request);
    }
}
