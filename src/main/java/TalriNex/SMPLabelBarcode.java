/*
 * Holds one barcode for a label and renders it as a single BARCODE command line. The line holds
 * the rotated position, quoted type, height, human-readable value, rotation in degrees, the narrow
 * and wide values, then the quoted content.
 */
package TalriNex;

import android.util.Log;

import TalriNex.Define.BARCODE_TYPE;
import TalriNex.Define.HUMAN_READABLE;
import TalriNex.Define.LABEL_DEGREE;
import TalriNex.Define.OBJ_TYPE;

public class SMPLabelBarcode extends SMPLabelObject{	
	private static final String TAG = "SMPLabelBarcode";
	private BARCODE_TYPE barcodeType;
	private HUMAN_READABLE humanReadable;
	private int narrow;
	
	public SMPLabelBarcode(int x, int y, BARCODE_TYPE barcodeType, int height,
			HUMAN_READABLE humanReadable, LABEL_DEGREE degree, int narrow,
			int wide, String content) {
		super();
		this.type = OBJ_TYPE.BARCODE;
		this.x = x;
		this.y = y;
		this.barcodeType = barcodeType;
		this.height = height;
		this.humanReadable = humanReadable;
		this.rotation = degree;
		this.narrow = narrow;
		// The wide value is kept in the inherited width field and written after narrow.
		this.width = wide;
		this.content = content;
	}

	public String getPrintData(int printerWidth,int printerHeight){
		String mainString = "BARCODE ";  		
		mainString += getPosition(printerWidth,printerHeight) + "\""+barcodeType.getValue()+"\""+", "+height+", "+humanReadable.getValue() + ", " + rotation.getValue() + ", " + narrow+", "+ width+", \"" + content + "\"\n";
		
		Log.d(TAG, mainString);
		
		return mainString;
	}
}
