/*
 * Builds receipt-printer command byte sequences and writes them through the port inherited from
 * SyncrownPrinter; most methods return false when a write reports -1. Each PRT method sends one
 * command or a short chain of them, and chained methods stop at the first failed write, so later
 * settings in the chain are never sent. Checks on the shared mSmp choose the bitmap width, 24- or
 * 8-row raster bands, QR support and the CODE128 prefix. Text is encoded with the inherited
 * mLanguage charset. The page-mode methods keep no state here and are separate writes, so the
 * caller has to sequence them.
 */
package TalriNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class SMPReceiptPrinter extends SyncrownPrinter{

	private static final String TAG = "SMPReceiptPrinter";
	private static final long serialVersionUID = 1L;

	public SMPReceiptPrinter(Context context, Define.PORT_TYPE type,Define.MODELS model) {
		super(context, type,model);
		
	}
	
	/**
	 * Sends a two-byte request and reads one reply byte, which is returned sign-extended, so
	 * replies above 127 come back negative. The write and read results are not checked, and if the
	 * read leaves the buffer untouched the result is 0.
	 */
	public int GetCurrentStatus(){
		int ret = 0;
		byte statusbuff[] = new byte[1];
		 byte VendorStatus[] = {0x1b,'v'};
			mPrinter.WriteData(VendorStatus, 2);
			mPrinter.ReadData(statusbuff,0, 1);
			ret = statusbuff[0]; 
		return ret;
	}

	/* printer default setting */
	public boolean PRTReset() {
		Log.d(TAG, "Reset...");
		// Success only means the write did not return -1; no reply is read.
		return (mPrinter.WriteData(new byte[] { 0x1b, 0x40}) == -1 ? false : true);
	}
	
	/**
	 * The single mode byte is built by OR-ing one bit per flag: width 0x20, height 0x10, underline
	 * 0x80, mini 0x01 and bold 0x08. For example, wide plus bold gives 0x28, and all flags false
	 * sends 0x00.
	 */
	public boolean PRTFormatString(boolean bWidth,boolean bHeight,boolean bBold,boolean bUnder,boolean bMini)
	{
		Log.d(TAG, "FormatString...");
		byte []vStyle = { 0x1b, 0x21, 0x0} ;
		
		if(bWidth){
			vStyle[2] |= 0x20;
		}
		if(bHeight){
			vStyle[2] |= 0x10;
		}
		if(bUnder){
			vStyle[2] |= 0x80;
		}
		if(bMini){
			vStyle[2] |=0x01;
		}
		// Bold also sends ESC G 1 first, and no bold sends ESC G 0 to end it. Only the ESC ! write
		// decides the return value.
		if(bBold){
			vStyle[2] |=0x08;
			SetBold();
		}
		else
			PRTDoublePrint(false);
		
		
		return (mPrinter.WriteData(vStyle) == -1 ? false : true);
	}
	
	/**
	 * Sends the same bytes as PRTDoublePrint(true); PRTFormatString ignores its result.
	 */
	private boolean SetBold()
	{
		byte[] vBold = { 0x1b, 0x47, 1};
		return (mPrinter.WriteData(vBold) == -1 ? false : true);
	}
	

	/* send a string encoded with mLanguage */
	public boolean PRTSendString(String string) {
		Log.d(TAG, "SendString...");
		Log.d(TAG, string);
		
		byte[] data = null;
		
		try {
			// If mLanguage names an unsupported charset, the exception is only printed and data
			// stays null when it is handed to WriteData.
			data = string.getBytes(mLanguage);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return (mPrinter.WriteData(data) == -1 ? false : true);
	}

	/*
	 * print align 0: left align 1: center align 2: rightalign
	 */
	public boolean PRTAlignType(int nAlignType) {
		boolean bParaOK = true;
		byte[] bAlignType = { 0x1b, 0x61, (byte) nAlignType };

		// Out-of-range values return false and nothing is written.
		if( !(nAlignType >= Define.ALIGN_LEFT && nAlignType <= Define.ALIGN_RIGHT))
			return bParaOK=false;
		
		bParaOK = (mPrinter.WriteData(bAlignType) == -1 ? false : true);

		return bParaOK;
	}

	/* set line space 0~255 */
	public boolean PRTSetLineSpace(int nLineSpace) {
		boolean bParaOK = false;
		byte[] bLineSpace = { 0x1b, 0x33, (byte) nLineSpace };

		// Values above 255 return false with nothing written; any other value is cast to a byte,
		// which keeps only its low eight bits.
		if (nLineSpace <= 255) {
			if (mPrinter.WriteData(bLineSpace) != -1) {
				bParaOK = true;
			}
			
		}
		
		return bParaOK;
	}

	/* Feed lines (send linefeeds) 0~255 */
	public boolean PRTFeedLines(int nFeedLines) {
		boolean bParaOK = false;
		byte[] bFeedLines = new byte[3];

		// Negative counts return false and counts above 255 are clamped, so a request for 300
		// feeds 255.
		if (nFeedLines >= 0) {
			if (nFeedLines > 255) {
				nFeedLines = 255;
			}

			bFeedLines[0] = 0x1b;
			bFeedLines[1] = 0x4a;
			bFeedLines[2] = (byte) nFeedLines;

			if (WriteData(bFeedLines, 3) != -1) {
				bParaOK = true;
			}			
		}
		
		return bParaOK;
	}

	/* set print pos.: left margin and print area width */
	public boolean PRTSetPrintPosition(int nLeftMargin, int nPrintSize) {
		boolean bParaOK = false;
		// Each value is sent as a low byte (value % 256) followed by a high byte (value / 256);
		// for example, a margin of 300 gives 44, 1.
		byte[] bPrintPos = { 0x1d, 0x4c, (byte) (nLeftMargin % 256),
				(byte) (nLeftMargin / 256) };

		// The width command reuses the same array and is sent only if the margin write succeeded.
		if (WriteData(bPrintPos, 4) != -1) {

			bPrintPos[0] = 0x1d;
			bPrintPos[1] = 0x57;
			bPrintPos[2] = (byte) (nPrintSize % 256);
			bPrintPos[3] = (byte) (nPrintSize / 256);

			if (WriteData(bPrintPos, 4) != -1) {
				bParaOK = true;
			}			
		}
		
		return bParaOK;
	}

	/* set double print mode, true:double echo, false(default) : nomal echo */
	public boolean PRTDoublePrint(boolean bDoublePrint) {
		boolean bParaOK = false;
		byte[] bDP = new byte[3];

		bDP[0] = 0x1b;
		bDP[1] = 0x47;

		if (bDoublePrint)
			bDP[2] = 1;
		else
			bDP[2] = 0;

		// Goes through the inherited WriteData wrapper, which forwards to the same port that the
		// direct mPrinter calls use.
		bParaOK = (WriteData(bDP, 3) == -1 ? false : true);

		return bParaOK;
	}
	
	/* Battery Usage Power Status Info. */
	public String PRTGetRemainingPower() {
		// Stays "Error" if the reply's third byte is not 48 to 51, or if the wait is interrupted.
		String retBattery = "Error";
		
		try {
			// Request data
			byte []bReqBatteryStatus = { 0x1d, 0x49, 0x62 }; 	
	   		WriteData(bReqBatteryStatus, 3);
	   		// Waits 100 ms before reading the four-byte reply. Neither the write nor the read
	   		// result is checked, and only the third byte is inspected.
	   		Thread.sleep(100);

	   		// Read data
	   		byte []bPowerStatus = new byte[4];
	   		ReadData(bPowerStatus,0,4);
	   		
	   		switch (bPowerStatus[2]) {
			case 48:
				retBattery = "Full";
				break;
			case 49:
				retBattery = "Hight";
				break;
			case 50:
				retBattery = "Middle";
				break;
			case 51:
				retBattery = "Low";
				break;

			default:
				break;
			}
	   		
	   	} catch (InterruptedException e) {
			e.printStackTrace();
		}
	   	
		return retBattery;
	}

	/* print a solid 24-dot band across a 576-dot width */
	public boolean PRTPrintBitmap() {
		int width = 576;
		// Five header bytes plus three bytes per column for one 24-dot band: 576 * 3 + 5 = 1733.
		byte[] sendData = new byte[width * 3 + 5];

		byte[] sendLineSpaceData = { 0x1b, 0x33, 0 };
		// Line spacing is set to 0 before the band, and the command this code labels default is
		// sent after it.
		mPrinter.WriteData(sendLineSpaceData, sendLineSpaceData.length);

		int count = 0;

		sendData[count++] = 0x1b;
		sendData[count++] = 0x2a;
		sendData[count++] = 0x21; // 24 dot pixel mode

		sendData[count++] = (byte) (width % 256);
		sendData[count++] = (byte) (width / 256);

		// Every data byte is 0xFF, so all 24 dots in each of the 576 columns are set.
		for (; count < sendData.length; count++) {
			sendData[count] = (byte) 0xFF;
		}

		WriteData(sendData, sendData.length);

		sendLineSpaceData[0] = 0x1b;
		sendLineSpaceData[1] = 0x32;// default
		// Only the first two bytes of the reused array are sent.
		mPrinter.WriteData(sendLineSpaceData, 2);

		// Returns true whatever the writes report.
		PRTSendString("\n");
		Log.d(TAG, "Come");
		return true;

	}

	/*
	 * print bitmap scaled down to the printer width, row by row in 8 or 24
	 * dot mode, waiting ms milliseconds after each row
	 */
	public boolean PRTPrintBitmap(Bitmap bmp, int ms) {
		

		int tHeight;
		int tWidth;
		int bitmapPrintSize = 8;
		int rawPrintSize;
		
		// A null bitmap returns false with nothing sent.
		if (bmp != null) {
			byte[] sendLineSpaceData = { 0x1b, 0x33, 0};

			mPrinter.WriteData(sendLineSpaceData, 3);	
			
			// The four listed models get a 576-dot width and all other models get 384.
			switch(mSmp.mPrinterModel)
			{
			case SMP_R385:
			case SMP_R386:
			case SMP_M300:
			case SMP_R30:
				bitmapPrintSize = 576;
				break;
			default:
				bitmapPrintSize = 384;
				break;
			}
			
			// Bands are 24 rows high when the model reports 24-row capability, otherwise 8 rows.
			rawPrintSize = (mSmp.CapRead24Row()?24:8);
			
			// Only bitmaps wider than the print width are scaled; narrower ones keep their size.
			if(bmp.getWidth() > bitmapPrintSize){		
				float tmpWidth = bmp.getWidth();
				float tmpHeight = bmp.getHeight();
				
				// scale in percent that fits the width to the print size
				float wantPercent = bitmapPrintSize / (tmpWidth / 100);

		        // The width lands on the print width and the height scales by the same factor. For
		        // example, 800x650 at 576 dots scales by 72 percent to about 576x468; in 24-row
		        // mode 468 is then rounded up to 480, the next multiple of 24.
		        tmpWidth = (wantPercent / 100) * tmpWidth;
		        tmpHeight = (wantPercent / 100) * tmpHeight;		               

		        if(tmpHeight % rawPrintSize != 0){
		        	int nHeight = (int)tmpHeight;
		        	tmpHeight = ((nHeight / rawPrintSize) * rawPrintSize) + rawPrintSize;
		        }	            
				
				bmp = Bitmap.createScaledBitmap(bmp, (int)tmpWidth, (int)tmpHeight,true);

			}
			
			
			// The bitmap is always redrawn onto a white ARGB_8888 canvas, so transparent pixels
			// read as white. When needed, the bottom is padded to a whole number of bands; for
			// example, 100 rows in 24-row mode become 120. Because of this padding, every band has
			// its full height.
			if(bmp.getHeight() % rawPrintSize != 0){
				int mLine = bmp.getHeight();				
				mLine = ((mLine / rawPrintSize) * rawPrintSize) + rawPrintSize;					
								
				Bitmap tmp = Bitmap.createBitmap(bmp.getWidth(),mLine, Bitmap.Config.ARGB_8888);
			    Rect rect = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
			    Canvas canvas = new Canvas(tmp);
			    canvas.drawColor(Color.WHITE);
			    canvas.drawBitmap(bmp, rect, rect, null);
			    bmp = tmp;
			}else{		
				Bitmap tmp = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), Bitmap.Config.ARGB_8888);
			    Rect rect = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
			    Canvas canvas = new Canvas(tmp);
			    canvas.drawColor(Color.WHITE);
			    canvas.drawBitmap(bmp, rect, rect, null);
			    bmp = tmp;	
			}	
						
			tHeight = bmp.getHeight();
			
			for(int i = 0 ; i < tHeight; i+=rawPrintSize){

				// Create print data array to the width of the print .
				tWidth = bmp.getWidth();
				
				// lineHeight always ends up as rawPrintSize, and the padding above guarantees that
				// many rows remain.
				int lineHeight = bmp.getHeight()-i;
				if (lineHeight != rawPrintSize) {
					lineHeight = rawPrintSize;
				}
				
				byte[] sendData = null;
				
				// Each column takes rawPrintSize / 8 bytes, which is 1 in 8-row mode and 3 in
				// 24-row mode, after a five-byte header.
				int linearSize = rawPrintSize/8;
				int d = 0;

				int count = 0;
				// Set data.
				sendData = new byte[5 + (tWidth * linearSize)];

				sendData[count++] = 0x1b;
				sendData[count++] = 0x2a;
				if (mSmp.CapRead24Row()) {
					sendData[count++] = 0x21; // 24 dot pixel mode
				} else {
					sendData[count++] = 1; // 8 dot pixel mode
				}

				// The column count is sent low byte first; for example, 576 gives 64, 2 (64 + 2 *
				// 256).
				sendData[count++] = (byte) (tWidth % 256);
				sendData[count++] = (byte) (tWidth / 256);
				
				// Pixels of one band are read row-major, so a pixel's index is x + y * tWidth.
				int[]p = new int[tWidth * lineHeight];
				bmp.getPixels(p, 0, tWidth, 0, i, tWidth, lineHeight);								

				for (int x = 0; x < tWidth; x++) {
					d = 0;
					for (int y = 0; y < lineHeight; y++) {					
					
						// d is the bit position inside the current byte, with 1 as the top bit.
						// After eight rows it wraps to 1 and count advances to the column's next
						// byte.
						d = d + 1;	
						if(d > 8){
							d = 1;
							count++;
						}
							
						int pixel = p[x + y * tWidth];

						// Gives 0x80 for d = 1 down to 0x01 for d = 8, so the top row of each
						// group of eight lands in the high bit.
						byte tempData = (byte) (0x01 << (8 - d));
						int r = Color.red(pixel);
						int g = Color.green(pixel);
						int b = Color.blue(pixel);

						// A dot is printed when the mean of red, green and blue is below 128;
						// alpha is not consulted.
						if (((r + g + b) / 3) < 128) {
							sendData[count] |= tempData & 0xFF;	
						}																
					}						
					// each column takes lineHeight / 8 bytes
					count =  5 + ((x + 1) * (lineHeight / 8));					
				}

				if (sendData != null) {
					mPrinter.WriteData(sendData, sendData.length);
					
					// After each band, a single line-feed byte from the reused spacing array is
					// sent, and then the thread sleeps ms milliseconds; an interrupt only cuts
					// that wait short.
					sendLineSpaceData[0] = 0xA;

					mPrinter.WriteData(sendLineSpaceData, 1);
					try {			
						Thread.sleep(ms);
					} catch (InterruptedException e) {
					}
				} else {
					i = tHeight;
				}
			} // end for
			
			// Sends two bytes with the command this code labels default, then returns true without
			// checking any write.
			byte[] sendLineSpaceData2 = { 0x1b, 0x32, 0};
			mPrinter.WriteData(sendLineSpaceData2, 2);	
			return true;
		}
		return false;
	}

	/*
	 * print barcode: code type, line width 1~4, height, HRI text position 0~2
	 */
	public boolean PRTPrintBarcode(int nCodeType, int nLine, int nHeight,
			int nTextPos, String strBarcode) {
		boolean bParaOK = false;
		byte[] bSetBarcodeHeight;

		// A line width outside 1 to 4 falls back to 2, a height of 0 or less falls back to 36, and
		// a text position outside BC_HRINONE to BC_HRIBELOW falls back to BC_HRIBELOW. Heights
		// above 255 keep only their low byte. Each setting is sent only after the previous write
		// succeeded.
		byte[] bSetLine = { 0x1d, 0x77, (byte) (nLine > 0 && nLine <= 4 ? nLine
				: 2) };

		if (WriteData(bSetLine, 3) != -1) {

			bSetBarcodeHeight = new byte[] { 0x1d, 0x68,
					(byte) (nHeight > 0 ? nHeight : 36) };

			if (WriteData(bSetBarcodeHeight, 3) != -1) {
				byte[] bSetTextPos = { 0x1d, 0x48,
						(byte) (nTextPos >= Define.BC_HRINONE && nTextPos <= Define.BC_HRIBELOW ? nTextPos : Define.BC_HRIBELOW) };

				if (WriteData(bSetTextPos, 3) != -1) {

					byte[] bCommand = new byte[6];
					bCommand[0] = 0x1d;
					bCommand[1] = 0x6b;
					bCommand[2] = (byte) nCodeType;
					// For CODE128, except on M200, M300 and M201, data is prefixed with "{B" and
					// the length counts those two bytes. For example, "12345" is sent with length
					// 7.
					if (nCodeType == Define.BC_CODE128 
							&& mSmp.mPrinterModel  != Define.MODELS.SMP_M200
							&& mSmp.mPrinterModel  != Define.MODELS.SMP_M300 
							&& mSmp.mPrinterModel  != Define.MODELS.SMP_M201)
					{
						bCommand[3] = (byte) (strBarcode.length() + 2); // lenth +
																		// {, B,[data]
						bCommand[4] = 0x7b; // "{"
						bCommand[5] = 0x42; // "B"

						if (WriteData(bCommand, 6) == -1) {
							return bParaOK;
						}						
					} else{
						// The length is one byte taken from the string's char count.
						bCommand[3] = (byte) (strBarcode.length()); // lenth
						
						if (WriteData(bCommand, 4) == -1) {
							return bParaOK;
						}
					}	
					
					// The length passed is the char count, while getBytes uses the platform
					// default charset; the two match for text whose characters each encode to one
					// byte.
					if (WriteData(strBarcode.getBytes(), strBarcode.length()) != -1) {
						bParaOK = true;
					}					
				}
			}
		}

		return bParaOK;
	}

	/**
	 * Returns false with nothing sent unless the model reports QR capability. Otherwise it sends
	 * four commands in order, each only after the previous write succeeded: module size, error
	 * level, store data, and print the stored symbol.
	 */
	public boolean PRTPrintQRcode(int nSize, int nErrorLevel, String strQR) {

		boolean bReturn = false;
		if (mSmp.CapQrcode()) {

			byte[] bCommand = new byte[8];

			// Size is clamped to 1 to 8; for example, 0 becomes 1 and 12 becomes 8.
			if (nSize < 1)
				nSize = 1;
			if (nSize > 8)
				nSize = 8;

			bCommand[0] = 0x1d;
			bCommand[1] = 0x28;
			bCommand[2] = 0x6b;
			bCommand[3] = 0x03;
			bCommand[4] = 0x00;
			bCommand[5] = 0x31;
			bCommand[6] = 0x43;
			bCommand[7] = (byte) nSize;
			// set size of 2D barcodes

			if (WriteData(bCommand, 8) != -1) {

				// The error level is clamped to 48 to 51; for example, 0 becomes 48 and 60 becomes
				// 51.
				if (nErrorLevel < 48)
					nErrorLevel = 48;
				if (nErrorLevel > 51)
					nErrorLevel = 51;

				bCommand[0] = 0x1d;
				bCommand[1] = 0x28;
				bCommand[2] = 0x6b;
				bCommand[3] = 0x03;
				bCommand[4] = 0x00;
				bCommand[5] = 0x31;
				bCommand[6] = 0x45;
				bCommand[7] = (byte) nErrorLevel;
				// select the 2D barcode error correction level
				// L(48) < M(49) < Q(50) < H(51)

				if (WriteData(bCommand, 8) != -1) {

					// Encoded with the platform default charset, and the length sent below uses
					// this byte count.
					byte[] bQR = strQR.getBytes();
					bCommand[0] = 0x1d;
					bCommand[1] = 0x28;
					bCommand[2] = 0x6b;
					// Length counts the three bytes 0x31 0x50 0x30 plus the data's bytes. For
					// example, 20 bytes give 23, 0.
					bCommand[3] = (byte) ((bQR.length + 3) % 256);
					bCommand[4] = (byte) ((bQR.length + 3) / 256);
					bCommand[5] = 0x31;
					bCommand[6] = 0x50;
					bCommand[7] = 0x30; // (Store Code Data : 'strQR' String)
					// set QR barcode then store the printed data
					// 'strQR' in symbol storage area

					if (WriteData(bCommand, 8) != -1) {

						if (WriteData(bQR, bQR.length) != -1) {

							bCommand[0] = 0x1d;
							bCommand[1] = 0x28;
							bCommand[2] = 0x6b;
							bCommand[3] = 0x03;
							bCommand[4] = 0x00;
							bCommand[5] = 0x31;
							bCommand[6] = 0x51;
							bCommand[7] = 0x30; // print data in symbol
												// storage area
							if (WriteData(bCommand, 8) != -1) {
								bReturn = true;
							}						
						}
					}
				}
			}
		}

		return bReturn;
	}
	
	/**
	 * Like the other page-mode helpers below, this sends one fixed command and reports only
	 * whether the write returned -1.
	 */
	public boolean PRTSetPageMode(){				
	
		byte[] bPageMode = {0x1b, 0x4c};

		return (WriteData(bPageMode, 2) != -1);
	}
	
	public boolean PRTSetPageModeArea(int nStartX, int nStartY, int nWidth, int nHeight){				
	
		// Each of the four values is sent low byte first; for example, a width of 576 gives 64, 2.
		byte[] bPageModeArea = {0x1b, 0x57, (byte)(nStartX % 256), (byte)(nStartX / 256),
				(byte)(nStartY % 256), (byte)(nStartY / 256),
				(byte)(nWidth % 256), (byte)(nWidth / 256),
				(byte)(nHeight % 256), (byte)(nHeight / 256)};

		return (WriteData(bPageModeArea, 10) != -1);
	}
	
	public boolean PRTPrintDataInPageMode(){				
	
		byte[] bPrintData = {0x1b, 0x0c};

		return (WriteData(bPrintData, 2) != -1);
	}
	
	/**
	 * nDirection is sent as one byte without a range check.
	 */
	public boolean PRTSetDirectionInPageMode(int nDirection){				
	
		byte[] bChangeDir = {0x1b, 0x54, (byte)(nDirection)};

		return (WriteData(bChangeDir, 3) != -1);
	}	
	
	public boolean PRTSetStandardMode(){				
		
		byte[] bStandardMode = {0x1b, 0x53};

		return (WriteData(bStandardMode, 2) != -1);
	}
	
	
	
	/**
	 * Masking with 255 and casting back leaves the bits of nSize unchanged, so the byte is sent as
	 * given.
	 */
	public boolean PRTSetCharacterSize(byte nSize){				
		
		byte[] bFontSize = {0x1d, 0x21, (byte)(nSize & 255)};

		return (WriteData(bFontSize, 3) != -1);
	}

	/**
	 * nFeed is sent unchanged as the fourth byte of the cut command.
	 */
	public boolean PRTPaperCut(byte nFeed){				
		
		byte[] cutA = {0x1d, 0x56, 0x42, nFeed};

		return (WriteData(cutA, 4) != -1);
	}
	

}
