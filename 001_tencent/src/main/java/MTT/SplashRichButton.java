package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The rich button of a splash; the splash code only holds it.
 */
public final class SplashRichButton extends JceStruct {

	@Override
	public void writeTo(JceOutputStream os) {
	}

	@Override
	public void readFrom(JceInputStream is) {
	}
}
