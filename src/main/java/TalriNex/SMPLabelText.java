/*
 * Holds a text label's position, font, rotation, size and content, and renders them as one TEXT
 * command line, with font and content in double quotes and the other values separated by commas.
 */
package TalriNex;

public class SMPLabelText extends SMPLabelObject {
	private static final String TAG = "SMPLabelText";
	private Define.TEXT_FONT font;
	
	public SMPLabelText(int x, int y, Define.TEXT_FONT font,
			Define.LABEL_DEGREE rotation, int width, int height,
			String content) {
		type = Define.OBJ_TYPE.TEXT;
		this.x = x;
		this.y = y;
		this.font = font;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.content = content;
	}
	
	@Override
	public String getPrintData(int sWidth, int sHeight) {
	
		String data = "";
		data += "TEXT ";
		data += getPosition(sWidth, sHeight)+ "\"" + font.getValue() + "\", " + rotation.getValue()
				+ ", " + width + ", " + height + ", \"" + content + "\"\n";

		return data;
	}

}
