/*
 * Hands out one lazily created shared instance that reports a fixed dex version and builds
 * TmsliteController pages for feature types 1 and 2. Callers fetch the instance through
 * getInstance and then request a controller for each feature type they open.
 */
package com.tencent.mtt.browser.tmslite.outhost;

import android.content.Context;

import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.tmslite.inhost.ITmsliteInterface;
import com.tencent.mtt.browser.tmslite.TmsliteController;

public class TmsliteInterfaceImpl implements ITmsliteInterface {

    // 加载Dex的参数信息引入：
    private static final String DEX_VERSION = "20160321_101732";// 更新Dex文件的时候，此处需要更新

    private static TmsliteInterfaceImpl mInstance = null;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private TmsliteInterfaceImpl() {
        super();
    }

    /**
     * Synchronization keeps concurrent first calls from creating two instances.
     */
    public static synchronized TmsliteInterfaceImpl getInstance() {
        if (mInstance == null) {
            mInstance = new TmsliteInterfaceImpl();
        }

        return mInstance;
    }

    /**
     * 返回tmslite当前的dex版本
     */
    public String curDexVersion() {
        return DEX_VERSION;
    }

    /**
     * 打开每个功能是时候需要调用此接口初始化功能二级窗口
     * 
     * @param nType 功能的标识，仅 1 和 2 有对应窗口，其他值返回 null
     */
    public PageCallback getController(Context context, PageStack frameController, byte nType) {
        PageCallback controller = null;
        switch (nType) {
            case 1:
                // The matched type code is passed on unchanged, so the controller receives the
                // same value that selected it.
                controller = new TmsliteController(context, frameController, (byte) 1);
                break;
            case 2:
                controller = new TmsliteController(context, frameController, (byte) 2);
                break;
        }
        return controller;
    }

}
