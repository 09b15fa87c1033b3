package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An offline (server-side) download: its id, source url, file name, status (1 waiting,
 * 0 downloading or done with all bytes fetched, 3 failed), file size and bytes fetched so far.
 */
public final class OfflineTask extends JceStruct {
    public String taskId = "";
    public String url = "";
    public String fileName = "";
    public int status = 0;
    public long fileSize = 0;
    public long downloadedSize = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        if (taskId != null) os.write(taskId, 0);
        if (url != null) os.write(url, 1);
        if (fileName != null) os.write(fileName, 2);
        os.write(status, 3);
        os.write(fileSize, 4);
        os.write(downloadedSize, 5);
    }

    @Override
    public void readFrom(JceInputStream is) {
        taskId = is.readString(0, false);
        url = is.readString(1, false);
        fileName = is.readString(2, false);
        status = is.read(status, 3, false);
        fileSize = is.read(fileSize, 4, false);
        downloadedSize = is.read(downloadedSize, 5, false);
    }
}
