/*
 * Decodes a page of offline downloads as a JCE list of OfflineTask at tag 0; a null list is
 * omitted on write.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The offline downloads of one type asked for (newest first).
 */
public final class GetTasksByTypeRsp extends JceStruct {
    static ArrayList<OfflineTask> cache_taskList;

    public ArrayList<OfflineTask> taskList = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (taskList != null) os.write(taskList, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The shared template holds one blank OfflineTask, so the reader knows which struct each
        // element is.
        if (cache_taskList == null) {
            cache_taskList = new ArrayList<OfflineTask>();
            cache_taskList.add(new OfflineTask());
        }
        taskList = (ArrayList<OfflineTask>) is.read(cache_taskList, 0, false);
    }
}
