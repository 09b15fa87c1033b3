package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The body of the push about an offline download that finished: the task as it ended.
 */
public final class OfflineDownloadMessageSucceed extends JceStruct {
    static OfflineTask cache_task;

    public OfflineTask task = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (task != null) os.write(task, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_task == null)
            cache_task = new OfflineTask();
        task = (OfflineTask) is.read(cache_task, 0, false);
    }
}
