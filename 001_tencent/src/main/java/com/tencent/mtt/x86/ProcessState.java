package com.tencent.mtt.x86;

/**
 * The browser process's run state (0 stopped, 1 running, 2 shut down). markState keeps a state
 * that is applied only when flushPending runs at the very end of shutdown; clearState drops it.
 */
public class ProcessState
{
    private static int sRunState = 0;
    private static int sPendingState = -1;

    public static int getRunState()
    {
        return sRunState;
    }

    public static void setRunState(int state)
    {
        sRunState = state;
    }

    public static void markState(int state)
    {
        sPendingState = state;
    }

    public static void clearState()
    {
        sPendingState = -1;
    }

    public static void flushPending()
    {
        if (sPendingState >= 0)
        {
            sRunState = sPendingState;
            sPendingState = -1;
        }
    }
}
