package TalriNex;

import android.graphics.Bitmap;
import android.graphics.Color;

import TalriNex.Define.BITMAP_MODE;
import TalriNex.Define.OBJ_TYPE;

public class SMPLabelBitmap extends SMPLabelObject {

	private BITMAP_MODE mode;
	private Bitmap bitmap;

	/**
	 * width is kept in bytes (8 dots each) and height in dots, as the BITMAP command takes them.
	 */
	public SMPLabelBitmap(int x, int y, BITMAP_MODE mode, Bitmap bitmap) {
		super();
		this.type = OBJ_TYPE.BITMAP;
		this.x = x;
		this.y = y;
		this.mode = mode;
		this.bitmap = bitmap;
		this.width = (bitmap.getWidth() + 7) / 8;
		this.height = bitmap.getHeight();
	}

	/**
	 * The command header "BITMAP x, y, width, height, mode,"; the raw data from getBitmapData
	 * follows it directly.
	 */
	public String getPrintData(int printerWidth, int printerHeight) {
		return "BITMAP " + getPosition(printerWidth, printerHeight) + width + ", "
				+ height + ", " + mode.getValue() + ",";
	}

	/**
	 * Rows top to bottom, 8 dots a byte, leftmost dot in the most significant bit. A cleared bit
	 * prints a dot; a set bit, and the padding of a row's last byte, stays white.
	 */
	public byte[] getBitmapData() {
		byte[] data = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width * 8; x++) {
				int pixel = x < bitmap.getWidth() ? bitmap.getPixel(x, y) : Color.WHITE;
				// A pixel is a dot when its average RGB is below 128, as on the receipt printer.
				if ((Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 >= 128)
					data[y * width + x / 8] |= 0x80 >> (x % 8);
			}
		}
		return data;
	}
}
