package com.tencent.mtt.base.download;

import com.tencent.mtt.base.task.Task;

/**
 * A task that runs a group of requests as one; mRunningState is 1 while the group runs, which
 * TaskManager's monitor looks at.
 */
public abstract class GroupTask extends Task {
    public volatile byte mRunningState = 0;
}
