package TalriNex;

import TalriNex.Define.LABEL_DEGREE;
import TalriNex.Define.OBJ_TYPE;

/**
 * Base of all label objects. Subclasses set type, and print dispatches on it.
 */
public class SMPLabelObject {
	protected OBJ_TYPE type;
	protected int x; 
	protected int y;
	protected int height;
	protected int width;
	protected LABEL_DEGREE rotation;
	protected String content;
	//Position in dots (8 dots per mm), adjusted for the rotation
	protected String getPosition(int printerWidth,int printerHeight)
	{
		int x1,y1;
		// Sizes are in mm and coordinates in dots. For example, a 60 mm wide label gives 480 dots,
		// so at 90° y=100, x=20 yields "380, 20, ". A null rotation takes the unrotated branch.
		if(rotation==LABEL_DEGREE.DEGREE_90)
		{
			x1 = printerWidth*8 - y; y1 =x;
		}
		else if(rotation==LABEL_DEGREE.DEGREE_180)
		{
			x1 = printerWidth*8 - x; y1 = printerHeight*8 - y;
		}
		else if(rotation==LABEL_DEGREE.DEGREE_270)
		{
			x1 = y; y1 = printerHeight*8 - x;
		}
		else
		{
			x1 = x; y1 = y;
		}
		return x1 + ", " + y1 +", ";
	}

	//The label command of this object; a plain object has none
	public String getPrintData(int printerWidth,int printerHeight)
	{
		return "";
	}
}
