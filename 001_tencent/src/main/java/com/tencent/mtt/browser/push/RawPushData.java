package com.tencent.mtt.browser.push;

/** A push message as it arrived, before its payload is parsed. No field is read yet. */
public class RawPushData {
}
