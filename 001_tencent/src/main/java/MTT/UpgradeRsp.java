package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The answer to an update check. updateType: 0 none, 1 app package, 2 plug-in, 3 app package
 * with an extra file, 5 pending update. promptType: 0 none, 1 ask, 2 force, 3 listener, 5 tip.
 * taskUrl is the package (newTaskUrl its alternate), fileUrl the extra file (newFileUrl its
 * alternate).
 */
public final class UpgradeRsp extends JceStruct {
    public int updateType = 0;
    public int promptType = 0;
    public String productName = "";
    public String oldVersion = "";
    public String newVersion = "";
    public String description = "";
    public String taskUrl = "";
    public String newTaskUrl = "";
    public String fileUrl = "";
    public String newFileUrl = "";
    public String fileSize = "";
    public String extraInfo = "";
    public int extraFlag = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(updateType, 0);
        os.write(promptType, 1);
        os.write(productName, 2);
        os.write(oldVersion, 3);
        os.write(newVersion, 4);
        os.write(description, 5);
        os.write(taskUrl, 6);
        os.write(newTaskUrl, 7);
        os.write(fileUrl, 8);
        os.write(newFileUrl, 9);
        os.write(fileSize, 10);
        os.write(extraInfo, 11);
        os.write(extraFlag, 12);
    }

    @Override
    public void readFrom(JceInputStream is) {
        updateType = is.read(updateType, 0, false);
        promptType = is.read(promptType, 1, false);
        productName = is.readString(2, false);
        oldVersion = is.readString(3, false);
        newVersion = is.readString(4, false);
        description = is.readString(5, false);
        taskUrl = is.readString(6, false);
        newTaskUrl = is.readString(7, false);
        fileUrl = is.readString(8, false);
        newFileUrl = is.readString(9, false);
        fileSize = is.readString(10, false);
        extraInfo = is.readString(11, false);
        extraFlag = is.read(extraFlag, 12, false);
    }
}
