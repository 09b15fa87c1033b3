package com.tencent.mtt.base.net;

import com.tencent.common.http.MttRequestBase;

/**
 * The app's request: an MttRequestBase as the application's requester factory builds it.
 */
public class MttRequest extends MttRequestBase {
}
