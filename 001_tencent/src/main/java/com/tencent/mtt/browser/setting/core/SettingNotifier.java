package com.tencent.mtt.browser.setting.core;

import java.util.Observable;

/**
 * Tells the observers of the settings that a page changed one: setChanged(true), then
 * notifyChanged().
 */
public class SettingNotifier extends Observable {
    public void setChanged(boolean changed) {
        if (changed)
            setChanged();
        else
            clearChanged();
    }

    public void notifyChanged() {
        notifyObservers();
    }
}
