package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A button of a splash; its type is the shape the button is drawn in.
 */
public final class SplashButtonCtl extends JceStruct {

	public int type = 0;

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(type, 0);
	}

	@Override
	public void readFrom(JceInputStream is) {
		type = is.read(type, 0, false);
	}
}
