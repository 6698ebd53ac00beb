/*
 * Renders a BOX command from a start corner passed through getPosition, then the end corner and
 * thickness.
 */
package TalriNex;

import TalriNex.Define.OBJ_TYPE;

public class SMPLabelBox extends SMPLabelObject {

	int eY;
	int eX;
	int thickness;

	public SMPLabelBox(int sX, int sY, int eX, int eY, int thickness) {
		super();
		this.type = OBJ_TYPE.BOX;
		this.x = sX;
		this.y = sY;
		this.eX = eX;
		this.eY = eY;
		this.thickness = thickness;
	}

	public String getPrintData(int printerWidth, int printerHeight) {
		String mainString = "BOX ";
		// The end corner is written unchanged, and rotation is never set, so only the unrotated
		// case of getPosition applies.
		mainString += getPosition(printerWidth, printerHeight) + eX + ", " + eY
				+ ", " + thickness + "\n";
		return mainString;
	}
}
