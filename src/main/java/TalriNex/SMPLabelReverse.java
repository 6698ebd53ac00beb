/*
 * Holds a reverse region's position and size and renders it as one REVERSE command line: position
 * text, width, height and a newline.
 */
package TalriNex;

public class SMPLabelReverse extends SMPLabelObject {
	static final String TAG = "SMPLabelReverse";

	public SMPLabelReverse(int x, int y, int width, int height) {
		type = Define.OBJ_TYPE.REVERS;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getPrintData(int sWidth, int sHeight) {
		String data = "REVERSE " + getPosition(sWidth, sHeight) + width + ", "
				+ height + "\n";
		return data;
	}

}
