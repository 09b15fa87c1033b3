/*
 * Two callbacks take a name and a JSON object; only handle returns a boolean.
 */
package com.tencent.mtt.base.e;

import org.json.JSONObject;

public interface JsCallback {
    boolean handle(String name, JSONObject json);

    void notify(String name, JSONObject json);
}
