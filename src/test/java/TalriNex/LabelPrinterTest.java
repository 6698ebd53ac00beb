/*
 * Checks the exact text that an SMP_L40 label printer sends over WiFi, caught by a LoopbackPeer
 * that each test opens before it runs. The expected text shows how a job is laid out: settings,
 * then CLS, one line per queued object, and PRINT with the copy count. Rotated objects have their
 * positions moved, while feed commands go out on their own.
 */
package TalriNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import TalriNex.Define.*;

@RunWith(RobolectricTestRunner.class)
public class LabelPrinterTest {
	private LoopbackPeer peer;
	private SMPLabelPrinter printer;

	@Before
	public void open() throws Exception {
		peer = new LoopbackPeer();
		printer = new SMPLabelPrinter(RuntimeEnvironment.getApplication(), PORT_TYPE.WIFI, MODELS.SMP_L40);
		assertTrue(printer.OpenPort(peer.address()));
	}

	@Test
	public void labelJobSendsSettingsObjectsCopiesAndClears() throws Exception {
		printer.setSize(60, 40);
		printer.setGap(2, 0);
		printer.setBLine(3, 1);
		printer.setDirection(1, 0);
		printer.setDensity(10);
		printer.setFormFeed();
		printer.setHome();
		printer.addObj(new SMPLabelText(10, 20, TEXT_FONT.FONT_3, LABEL_DEGREE.DEGREE_180, 1, 1, "Hello"));
		printer.addObj(new SMPLabelBar(10, 60, 300, 4));
		printer.addObj(new SMPLabelBox(5, 5, 470, 310, 3));
		printer.addObj(new SMPLabelBarcode(10, 80, BARCODE_TYPE.CODE128, 50, HUMAN_READABLE.ALIGNS_TO_CENTER,
				LABEL_DEGREE.DEGREE_270, 2, 2, "12345"));
		printer.addObj(new SMPLabelQRCode(100, 20, QR_ECC_LEVEL.LEVEL_15, 4, QR_MODE.AUTO, LABEL_DEGREE.DEGREE_90, "abc"));
		printer.addObj(new SMPLabelReverse(8, 18, 100, 30));
		// print(2) sends the queued objects followed by PRINT 2. clearObject then drops them, so
		// the second job carries only the two objects added after it.
		printer.print(2);
		printer.clearObject();
		printer.addObj(new SMPLabelText(1, 2, TEXT_FONT.FONT_K, LABEL_DEGREE.DEGREE_0, 2, 2, "again"));
		printer.addObj(new SMPLabelBarcode(1, 30, BARCODE_TYPE.EAN8_5, 40, HUMAN_READABLE.ALIGNS_TO_CENTER,
				LABEL_DEGREE.DEGREE_0, 2, 2, "1234567012345"));
		printer.print(1);
		printer.ClosePort();

		// The second job repeats DIRECTION, DENSITY, FORMFEED and HOME but not SIZE, GAP or BLINE,
		// and starts with three newlines, as the jobs with no size do in these tests. On this 60 x
		// 40 label, text at (10, 20) rotated 180 is expected at 470, 300; the barcode at (10, 80)
		// rotated 270 at 80, 310; and the QR code at (100, 20) rotated 90 at 460, 100.
		assertEquals("SIZE 60 mm, 40 mm\nGAP 2 mm, 0 mm\nBLINE 3 mm, 1 mm\nDIRECTION 1, 0\nDENSITY 10\nFORMFEED\nHOME\nCLS\n"
				+ "TEXT 470, 300, \"3\", 180, 1, 1, \"Hello\"\n"
				+ "BAR 10, 60, 300, 4\n"
				+ "BOX 5, 5, 470, 310, 3\n"
				+ "BARCODE 80, 310, \"128\", 50, 2, 270, 2, 2, \"12345\"\n"
				+ "QRCODE 460, 100, M, 4, A, 90, \"abc\"\n"
				+ "REVERSE 8, 18, 100, 30\n"
				+ "PRINT 2\n"
				+ "\n\n\nDIRECTION 1, 0\nDENSITY 10\nFORMFEED\nHOME\nCLS\n"
				+ "TEXT 1, 2, \"K\", 0, 2, 2, \"again\"\n"
				+ "BARCODE 1, 30, \"EAN8+5\", 40, 2, 0, 2, 2, \"1234567012345\"\n"
				+ "PRINT 1\n", peer.receivedText());
	}

	@Test
	public void settingsOutOfRangeKeepTheEarlierOnes() throws Exception {
		printer.setDirection(1, 0);
		printer.setDensity(10);
		// Rejected values return false and leave the last accepted ones in force, so the job still
		// carries DIRECTION 1, 0 and DENSITY 10.
		assertFalse(printer.setDirection(0, 2));
		assertFalse(printer.setDensity(16));
		printer.print(1);
		printer.ClosePort();

		assertEquals("\n\n\nDIRECTION 1, 0\nDENSITY 10\nCLS\nPRINT 1\n", peer.receivedText());
	}

	@Test
	public void bitmapObjectSendsHeaderThenRowsOfBits() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixel(0, 0, Color.BLACK);
		bitmap.setPixel(9, 0, Color.BLACK);
		bitmap.setPixel(1, 1, Color.DKGRAY);
		// Width is (10 + 7) / 8 = 2 bytes. In row 0, the dot at x 0 gives 0x7f; x 8 white, x 9 a
		// dot and the white padding give 0xbf. In row 1, DKGRAY averages 68, below 128, so x 1 is
		// a dot, giving 0xbf and then 0xff. With nothing set, the header shows DIRECTION 0 and
		// DENSITY 8.
		printer.addObj(new SMPLabelBitmap(16, 8, BITMAP_MODE.XOR, bitmap));
		printer.print(1);
		printer.ClosePort();

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write("\n\n\nDIRECTION 0\nDENSITY 8\nCLS\nBITMAP 16, 8, 2, 2, 2,".getBytes("EUC-KR"));
		// a dot clears its bit; the six bits past the tenth pixel stay set
		expected.write(new byte[] { 0x7f, (byte) 0xbf, (byte) 0xbf, (byte) 0xff });
		expected.write("\nPRINT 1\n".getBytes("EUC-KR"));
		assertArrayEquals(expected.toByteArray(), peer.received());
	}

	@Test
	public void feedAndBackfeedAreSentAtOnce() throws Exception {
		// feed and backfeed go out as soon as they are called, with no newlines, settings or PRINT
		// around them.
		printer.feed(30);
		printer.backfeed(10);
		printer.ClosePort();

		assertEquals("FEED 30\nBACKFEED 10\n", peer.receivedText());
	}
}
