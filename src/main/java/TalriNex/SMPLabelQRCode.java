/*
 * Holds one QR code for a label and renders it as a QRCODE command with the rotated position, ECC
 * letter, width, mode letter, rotation in degrees and quoted content.
 */
package TalriNex;

import TalriNex.Define.LABEL_DEGREE;
import TalriNex.Define.OBJ_TYPE;
import TalriNex.Define.QR_ECC_LEVEL;
import TalriNex.Define.QR_MODE;

public class SMPLabelQRCode extends SMPLabelObject {

	private static final String TAG = "SMPLabelQRCode";
	private QR_ECC_LEVEL	ECCLevel;
	private QR_MODE			mode;
	
	public SMPLabelQRCode(int x,int y,QR_ECC_LEVEL QRECCLevel,int width,QR_MODE QRMode,LABEL_DEGREE rotation,String content)
	{
		super();
		this.type = OBJ_TYPE.QRCODE;
		this.x = x;
		this.y = y;
		this.ECCLevel = QRECCLevel;
		this.width = width;
		this.mode = QRMode;
		this.rotation = rotation;
		this.content = content;
	}


	public String getPrintData(int printerWidth,int printerHeight){
		String mainString = "QRCODE ";       
        // rotation must be non-null here, because its getValue is called and getPosition uses it
        // to map x and y.
        mainString += getPosition(printerWidth,printerHeight)+ECCLevel.getValue()+", "+width+", "+mode.getValue()+", "+rotation.getValue()+", "+"\""+content+"\""+"\n";
        return mainString;
	}
}
