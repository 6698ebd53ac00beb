/*
 * Collects label settings and objects, then sends them to the printer as text commands through the
 * inherited WriteData. Setters store each header command as a string and addObj queues objects.
 * print joins the header, a CLS line and every non-bitmap object into one write. It then sends
 * each bitmap as its own command plus raw data and a newline, and ends with a PRINT line holding
 * the copy count. All text is encoded with the charset named by mLanguage, and setSize should come
 * first so objects get the label size for their rotated positions.
 */
package TalriNex;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import TalriNex.Define.MODELS;
import TalriNex.Define.OBJ_TYPE;
import TalriNex.Define.PORT_TYPE;

public class SMPLabelPrinter extends SyncrownPrinter {

	private static final String TAG = "SMPLabelPrinter";
	private static final long serialVersionUID = -8942535481414030328L;
	private String mSize = "";
	private String mGap = "";
	private String mBLine = "";
	/**
	 * Direction and density start with defaults and, unlike size, gap and bline, are kept by
	 * clearObject.
	 */
	private String mDirection = "DIRECTION 0";
	private String mDensity = "DENSITY 8";
	private String mFormFeed = "";
	private String mHome = "";
	private String mMainString = "";
	private ArrayList<SMPLabelObject> mObjects = new ArrayList<SMPLabelObject>();
	/**
	 * Label size in millimetres, passed to each object's getPrintData, whose getPosition
	 * multiplies it by 8 to get dots.
	 */
	int mSizeHeight, mSizeWidth;

	public SMPLabelPrinter(Context context, PORT_TYPE portType,
			MODELS printerModel) {
		super(context, portType, printerModel);
	}

	public boolean setSize(int width, int height) {
		mSizeWidth = width;
		mSizeHeight = height;

		// Example: setSize(40, 30) stores SIZE 40 mm, 30 mm.
		mSize = "SIZE " + width + " mm, " + height + " mm";
		return true;
	}

	public boolean setGap(int gap, int gap_offset) {
		mGap = "GAP " + gap + " mm, " + gap_offset + " mm";
		return true;
	}

	public boolean setBLine(int blineHeight, int blineOffset) {
		mBLine = "BLINE " + blineHeight + " mm, " + blineOffset + " mm";
		return true;
	}

	public boolean setDirection(int dir, int direction) {
		// The second value must be 0 or 1; otherwise false is returned and the previous command is
		// kept. The first value is not checked.
		if (direction != 0 && direction != 1)
			return false;
		else
			mDirection = "DIRECTION " + dir + ", " + direction;
		return true;
	}

	public boolean setDensity(int density) {
		if (density >= 0 && density <= 15)
			mDensity = "DENSITY " + density;
		return false;
	}

	public void setFormFeed() {
		mFormFeed = "FORMFEED" + "\n";
	}

	public void setHome() {
		mHome = "HOME" + "\n";
	}

	public void addObj(SMPLabelObject object) {
		mObjects.add(object);
	}

	/**
	 * Removes queued objects and the size, gap and bline commands, but keeps mSizeWidth,
	 * mSizeHeight, direction, density, form feed and home.
	 */
	public void clearObject() {
		mObjects.clear();
		mMainString = "";
		mSize = "";
		mGap = "";
		mBLine = "";
	}

	public void print(int copies) {
		mMainString = "";
		// An empty setting still adds its newline, so an unset gap or bline sends a blank line.
		mMainString += mSize + "\n";
		mMainString += mGap + "\n";
		mMainString += mBLine + "\n";
		mMainString += mDirection + "\n";
		mMainString += mDensity + "\n";
		mMainString += mFormFeed;
		mMainString += mHome;
		mMainString += "CLS" + "\n";

		// Objects are written in the order added, and only BITMAP is skipped in this pass.
		// Example: with a 40 by 30 mm size, a QR code at x 10, y 20 rotated 90 starts with 300,
		// 10.
		for (int i = 0; i < mObjects.size(); i++) {
			SMPLabelObject obj = mObjects.get(i);
			if (obj.type.equals(OBJ_TYPE.TEXT)) {
				mMainString += obj.getPrintData(mSizeWidth,
						mSizeHeight);
			}

			if (obj.type.equals(OBJ_TYPE.QRCODE)) {
				mMainString += obj.getPrintData(mSizeWidth,
						mSizeHeight);
			}

			if (obj.type.equals(OBJ_TYPE.BAR)) {
				mMainString += obj.getPrintData(mSizeWidth,
						mSizeHeight);
			}

			if (obj.type.equals(OBJ_TYPE.BOX)) {
				mMainString += obj.getPrintData(mSizeWidth,
						mSizeHeight);
			}

			if (obj.type.equals(OBJ_TYPE.BARCODE)) {
				mMainString += obj.getPrintData(mSizeWidth,
						mSizeHeight);
			}

			if (obj.type.equals(OBJ_TYPE.REVERS)) {
				mMainString += obj.getPrintData(mSizeWidth,
						mSizeHeight);
			}
		}

		byte[] buff = null;

		Log.d(TAG, mMainString);

		try {
			// On an unsupported charset the exception is printed and buff stays null, so this
			// block is skipped rather than sent.
			buff = mMainString.getBytes(mLanguage);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (buff != null) {
			WriteData(buff, buff.length);
		}

		buff = null;
		mMainString = "";

		// Bitmaps are sent separately: header command, raw data, then a newline
		for (int i = 0; i < mObjects.size(); i++) {
			SMPLabelObject obj = mObjects.get(i);
			if (obj.type.equals(OBJ_TYPE.BITMAP)) {
				mMainString = obj.getPrintData(mSizeWidth,
						mSizeHeight);

				Log.d(TAG, mMainString);

				try {
					buff = mMainString.getBytes(mLanguage);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (buff != null) {
					WriteData(buff, buff.length);
				}

				// A BITMAP object must be an SMPLabelBitmap, or this cast throws
				// ClassCastException.
				byte[] buffer = ((SMPLabelBitmap) obj).getBitmapData();
				if (buffer != null) {
					WriteData(buffer, buffer.length);
					Log.d(TAG, "bitmap len = " + buffer.length);

					String newline = "\n";
					try {
						WriteData(newline.getBytes(mLanguage),
								newline.getBytes(mLanguage).length);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// PRINT goes out last, after every object and bitmap, with the requested copy count.
		mMainString = "PRINT " + copies + "\n";

		Log.d(TAG, mMainString);

		try {
			buff = mMainString.getBytes(mLanguage);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (buff != null) {
			WriteData(buff, buff.length);
		}
	}

	public void feed(int feed) {
		// Sent at once, apart from any queued label.
		String mainString = "FEED " + feed + "\n";

		try {
			WriteData(mainString.getBytes(mLanguage), mainString
					.getBytes(mLanguage).length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void backfeed(int backfeed) {
		String mainString = "BACKFEED " + backfeed + "\n";

		try {
			WriteData(mainString.getBytes(mLanguage), mainString
					.getBytes(mLanguage).length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
