/*
 * Builds a BAR command line from the rotated position, width and height; rotation is never set, so
 * getPosition takes its unrotated branch.
 */
package TalriNex;

import TalriNex.Define.OBJ_TYPE;

public class SMPLabelBar extends SMPLabelObject{	

	public SMPLabelBar(int x, int y, int width, int height) {
		super();
		this.type = OBJ_TYPE.BAR;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getPrintData(int printerWidth,int printerHeight){
		String mainString = "BAR ";  
		
		mainString += getPosition(printerWidth,printerHeight)+ width + ", " + height + "\n";
		return mainString;
	}
}
