/*
 * Holds the shared constants for the printer classes: int codes for alignment, receipt barcodes
 * and HRI position, plus enums whose values are numbers or strings. The string values of
 * BARCODE_TYPE, QR_ECC_LEVEL and QR_MODE go verbatim into the text label commands built by the
 * SMPLabel classes. The numeric values feed command fields or the model bit masks in SMP.
 */
package TalriNex;

public class Define {
	/*Alignment*/
	public static final int ALIGN_LEFT 			= 0;
	public static final int ALIGN_CENTER			= 1;
	public static final int ALIGN_RIGHT			= 2;
	
	/*Barcode type*/
	public static final int BC_UPCA				= 0x41;
	public static final int BC_UPCE				= 0x42;
	public static final int BC_EAN13				= 0x43;
	public static final int BC_EAN8				= 0x44;
	public static final int BC_CODE39				= 0x45;
	public static final int BC_ITF				= 0x46;
	public static final int BC_CODABAR			= 0x47;
	public static final int BC_CODE93				= 0x48;
	public static final int BC_CODE128			= 0x49;
	
	/**
	 * Set apart from the consecutive 0x41 to 0x49 codes of the linear barcodes above.
	 */
	public static final int BC_QRCODE            = 100;
	
	/*HRI (Human Readable Interpretation)*/
	public static final int BC_HRINONE			= 0;
	public static final int BC_HRIUNDER			= 1;
	public static final int BC_HRIBELOW			= 2;	
	/*Enum for label degree*/
	public enum LABEL_DEGREE{
		/**
		 * getPosition compares the constant itself to choose a coordinate mapping, while getValue
		 * supplies the degrees written into BARCODE and QRCODE commands.
		 */
		DEGREE_0	(0),
		DEGREE_90	(90),
		DEGREE_180	(180),
		DEGREE_270	(270);
		
		private int value;
		
		LABEL_DEGREE(int value){
			this.value = value;
		}
		
		public int getValue(){
			return this.value;
		}
	}
	
	/*Enum for models*/
	public enum MODELS{
		/**
		 * Each model is one distinct bit, from 0x01 up to 0x100, so SMP can OR models into a
		 * capability mask and test a single model with AND.
		 */
		SMP_M240		(0x01),
		SMP_M240L	(0x02),
		SMP_M200		(0x04),
		SMP_M300		(0x08),
		SMP_R385		(0x10),
		SMP_R386		(0x20),
		SMP_R30		(0x40),
		SMP_M201		(0x80),
		SMP_L40		(0x100);
		private int value;
		
		MODELS(int value){
			this.value = value;
		}
		
		public int getValue(){
			return this.value;
		}
	}
	
	/*Enum for object type*/
	public enum OBJ_TYPE{
		/**
		 * SMPLabelPrinter.print dispatches on these constants and never reads the string. Its
		 * first pass writes every type except BITMAP, which is sent later with its raw data.
		 */
		TEXT		("TEXT"),
		BAR		("BAR"),
		BOX		("BOX"),
		BARCODE	("BARCODE"),
		QRCODE	("QRCODE"),
		BITMAP	("BITMAP"),
		REVERS	("REVERS");
		
		private String value;
		
		OBJ_TYPE(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
	/*Enum for Bitmap mode*/
	public enum BITMAP_MODE{
		OVERWRITE	(0),
		OR			(1),	
		XOR			(2);
		
		private int value;
		
		BITMAP_MODE(int value){
			this.value = value;
		}
		
		public int getValue(){
			return this.value;
		}
	}
	
	/*Enum for text font*/
	public enum TEXT_FONT{
		/**
		 * FONT_K is a letter, so the values are strings rather than numbers.
		 */
		FONT_0	("0"),
		FONT_1	("1"),
		FONT_2	("2"),
		FONT_3	("3"),
		FONT_4	("4"),
		FONT_5	("5"),
		FONT_6	("6"),
		FONT_7	("7"),
		FONT_8	("8"),
		FONT_K	("K");
		
		private String value;
		
		TEXT_FONT(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
	/*Enum for QR code ECC level*/
	public enum QR_ECC_LEVEL{
		/**
		 * The value is the single letter written into the ECC field of the QRCODE command.
		 */
		LEVEL_7	("L"),
		LEVEL_15	("M"),
		LEVEL_25	("Q"),
		LEVLE_30	("H");
		
		private String value;
		
		QR_ECC_LEVEL(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
	
	/*Enum for QR code mode*/
	public enum QR_MODE{
		/**
		 * The letter is written as the mode field of the QRCODE command.
		 */
		AUTO		("A"),
		MANUAL	("M");
		
		private String value;
		
		QR_MODE(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
	/*Enum for human readable*/
	public enum HUMAN_READABLE{
		/**
		 * The number is written into the BARCODE command as its human-readable field.
		 */
		NOT_READABLE		(0),
		ALIGNS_TO_LEFT		(1),
		ALIGNS_TO_CENTER	(2),	
		ALIGNS_TO_RIGHT		(3);
		
		private int value;
		
		HUMAN_READABLE(int value){
			this.value = value;
		}
		
		public int getValue(){
			return this.value;
		}
	}
	
	/*Enum for barcode type*/
	public enum BARCODE_TYPE{
		/**
		 * The string is written in quotes as the type field of the BARCODE command; for example,
		 * CODE39C sends "39C".
		 */
		CODE128					("128"),
		CODE128M				("128M"),
		EAN128					("EAN128"),
		INTERLEAVED_2_OF_5		("25"),
		INTERLEAVED_2_OF_5C		("25C"),
		CODE39					("39"),
		CODE39C					("39C"),
		CODE93					("93"),
		EAN13					("EAN13"),
		EAN13_2					("EAN13+2"),
		EAN13_5					("EAN13+5"),
		EAN8					("EAN8"),
		EAN8_2					("EAN8+2"),
		EAN8_5					("EAN8+5"),
		CODA					("CODA"),
		UPC_A					("UPCA"),
		UPC_A_2					("UPCA+2"),
		UPC_A_5					("UPCA+5"),
		UPC_E					("UPCE"),
		UPC_E_2					("UPCE+2"),
		UPC_E_5					("UPCE+5"),
		MSI						("MSI"),
		MSI_C					("MSIC"),
		ITF_14					("ITF14"),
		EAN14					("EAN14");
		
		
		private String value;
		
		BARCODE_TYPE(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}

	}
	
	/*Enum for connection type*/
	public enum PORT_TYPE{
		/**
		 * SMPLabelPrinter passes this through to the SyncrownPrinter constructor.
		 */
		BLUETOOTH	("BLUETOOTH"),
		USB			("USB"),
		WIFI		("WIFI");
		
		private String value;
		
		PORT_TYPE(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
}
