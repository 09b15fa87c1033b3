package com.tencent.mtt.base.wup;

/**
 * The WUP tasks' state as parts listen to it.
 */
public class WUPTaskManager {

    /** Told when the WUP task state changes; immediately: the change wants handling now. */
    public interface Listener {
        void onTaskStateChanged(boolean immediately);
    }
}
