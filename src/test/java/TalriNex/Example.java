/*
 * Prints one label and then one receipt on the printer named by the "printer" property, opening
 * each printer object on the same "ip,port" address and closing it before the next one starts.
 * Only the opening of each port is asserted; the status and battery replies are printed to the
 * console, not checked.
 */
package TalriNex;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import TalriNex.Define.*;

/**
 * How an app prints a label and a receipt on a network printer. Robolectric is the Android host;
 * the printer's "ip,port" comes from the printer setting, as the README runs it:
 * mvn -B test -Dtest=Example -Dprinter=127.0.0.1,9100
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void printALabelAndAReceipt() {
		Context context = RuntimeEnvironment.getApplication();
		String printer = System.getProperty("printer");

		SMPLabelPrinter label = new SMPLabelPrinter(context, PORT_TYPE.WIFI, MODELS.SMP_L40);
		assertTrue("no printer at " + printer, label.OpenPort(printer));
		label.setSize(60, 40);
		label.setGap(2, 0);
		label.addObj(new SMPLabelText(20, 20, TEXT_FONT.FONT_3, LABEL_DEGREE.DEGREE_0, 1, 1, "TalriNex"));
		label.addObj(new SMPLabelBarcode(20, 70, BARCODE_TYPE.CODE128, 60, HUMAN_READABLE.ALIGNS_TO_LEFT,
				LABEL_DEGREE.DEGREE_0, 2, 2, "12345678"));
		label.addObj(new SMPLabelQRCode(320, 20, QR_ECC_LEVEL.LEVEL_15, 4, QR_MODE.AUTO, LABEL_DEGREE.DEGREE_0, "TalriNex"));
		label.addObj(new SMPLabelBox(10, 10, 470, 310, 2));
		// A 16 x 16 all-black bitmap becomes 2 bytes by 16 rows in SMPLabelBitmap, every bit
		// cleared, so the whole square prints as dots.
		Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.BLACK);
		label.addObj(new SMPLabelBitmap(20, 200, BITMAP_MODE.OVERWRITE, logo));
		label.print(1);
		label.ClosePort();

		SMPReceiptPrinter receipt = new SMPReceiptPrinter(context, PORT_TYPE.WIFI, MODELS.SMP_M300);
		assertTrue("no printer at " + printer, receipt.OpenPort(printer));
		receipt.PRTReset();
		receipt.PRTAlignType(Define.ALIGN_CENTER);
		receipt.PRTSendString("TalriNex receipt\n");
		receipt.PRTPrintBarcode(Define.BC_CODE128, 2, 60, Define.BC_HRIBELOW, "12345678");
		// On SMP_M300 this call is accepted, but on SMP_M240L the same call returns false and
		// sends nothing, so the model passed above matters.
		receipt.PRTPrintQRcode(4, 49, "TalriNex");
		receipt.PRTFeedLines(60);
		receipt.PRTPaperCut((byte) 0);
		System.out.println("status: " + receipt.GetCurrentStatus());
		System.out.println("battery: " + receipt.PRTGetRemainingPower());
		receipt.ClosePort();
	}
}
