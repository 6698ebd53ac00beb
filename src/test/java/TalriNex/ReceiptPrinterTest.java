/*
 * Checks the exact bytes SMPReceiptPrinter sends for text, formatting, bitmaps, barcodes, QR codes
 * and page mode, and what it returns for status and battery. Each job runs on a fresh WiFi
 * connection to a LoopbackPeer. Several tests run the same call on two models to show where the
 * model changes the output: bitmap band height, the CODE128 prefix, barcode settings, and whether
 * a QR code is sent at all.
 */
package TalriNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.function.Consumer;

import TalriNex.Define.MODELS;
import TalriNex.Define.PORT_TYPE;

// PRTPrintBitmap draws the bitmap on a white canvas, which Robolectric's native graphics do
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptPrinterTest {

	/** Runs a job on a printer of the model over a loopback peer and gives the bytes that arrived. */
	private static byte[] run(MODELS model, LoopbackPeer peer, Consumer<SMPReceiptPrinter> job) throws Exception {
		SMPReceiptPrinter printer = new SMPReceiptPrinter(RuntimeEnvironment.getApplication(), PORT_TYPE.WIFI, model);
		assertTrue(printer.OpenPort(peer.address()));
		job.accept(printer);
		// Closing ends the peer's stream, so received() returns once the peer thread has finished.
		printer.ClosePort();
		return peer.received();
	}

	private static byte[] run(MODELS model, Consumer<SMPReceiptPrinter> job) throws Exception {
		return run(model, new LoopbackPeer(), job);
	}

	/**
	 * ByteArrayOutputStream keeps the low 8 bits of each int, so values such as 0xb9 and 255 need
	 * no byte casts.
	 */
	private static byte[] bytes(int... values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int value : values)
			out.write(value);
		return out.toByteArray();
	}

	/** A 2 x 3 white bitmap with a dot at (0, 0) and one at (1, 2). */
	private static Bitmap twoDots() {
		Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixel(0, 0, Color.BLACK);
		bitmap.setPixel(1, 2, Color.BLACK);
		return bitmap;
	}

	@Test
	public void textAndFormattingCommands() throws Exception {
		byte[] sent = run(MODELS.SMP_M300, printer -> {
			assertTrue(printer.PRTReset());
			assertTrue(printer.PRTFormatString(true, true, true, true, true));
			assertTrue(printer.PRTAlignType(Define.ALIGN_CENTER));
			assertTrue(printer.PRTSetLineSpace(30));
			// 300 does not fit in one byte, and the expected bytes carry 255 for it.
			assertTrue(printer.PRTFeedLines(300));
			// 10 and 576 each go out low byte first: 10, 0 and then 0x40, 2, since 576 = 2 * 256 +
			// 64.
			assertTrue(printer.PRTSetPrintPosition(10, 576));
			assertTrue(printer.PRTDoublePrint(false));
			assertTrue(printer.PRTSetCharacterSize((byte) 0x11));
			assertTrue(printer.PRTSendString("안녕\n"));
			assertTrue(printer.PRTPaperCut((byte) 3));
		});

		assertArrayEquals(bytes(0x1b, 0x40, 0x1b, 0x47, 1, 0x1b, 0x21, 0xb9, 0x1b, 0x61, 1, 0x1b, 0x33, 30,
				0x1b, 0x4a, 255, 0x1d, 0x4c, 10, 0, 0x1d, 0x57, 0x40, 2, 0x1b, 0x47, 0, 0x1d, 0x21, 0x11,
				0xbe, 0xc8, 0xb3, 0xe7, '\n', 0x1d, 0x56, 0x42, 3), sent);
	}

	@Test
	public void settingsOutOfRangeSendNothing() throws Exception {
		byte[] sent = run(MODELS.SMP_M300, printer -> {
			// Alignment 3, a negative feed and line space 256 return false and send nothing,
			// unlike a feed of 300, which is sent as 255.
			assertFalse(printer.PRTAlignType(3));
			assertFalse(printer.PRTFeedLines(-1));
			assertFalse(printer.PRTSetLineSpace(256));
		});

		assertEquals(0, sent.length);
	}

	@Test
	public void statusAndRemainingPowerAreWhatThePrinterAnswers() throws Exception {
		String[] power = new String[2];
		byte[] sent = run(MODELS.SMP_M300, new LoopbackPeer(bytes(8), bytes(0, 0, '2', 0)), printer -> {
			assertEquals(8, printer.GetCurrentStatus());
			power[0] = printer.PRTGetRemainingPower();
		});
		run(MODELS.SMP_M300, new LoopbackPeer(bytes(0), bytes(0, 0, '7', 0)),
				printer -> power[1] = printer.PRTGetRemainingPower());

		assertArrayEquals(bytes(0x1b, 'v', 0x1d, 0x49, 0x62), sent);
		assertEquals("Middle", power[0]);
		assertEquals("Error", power[1]);
	}

	@Test
	public void bitmapBandsFollowTheModelsRowsAndWidth() throws Exception {
		// On SMP_M300 the 2 x 3 bitmap goes out as one 24-row band with 3 bytes a column, and on
		// SMP_M240 as one 8-row band with 1. A set bit is a dot, with the top row in the high bit:
		// column 0 has its dot in row 0, giving 0x80, and column 1 in row 2, giving 0x20. The
		// width 2 is sent as 2, 0.
		byte[] rows24 = run(MODELS.SMP_M300, printer -> assertTrue(printer.PRTPrintBitmap(twoDots(), 0)));
		byte[] rows8 = run(MODELS.SMP_M240, printer -> assertTrue(printer.PRTPrintBitmap(twoDots(), 0)));
		Bitmap wide = Bitmap.createBitmap(768, 4, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.BLACK);
		byte[] scaled = run(MODELS.SMP_M240, printer -> assertTrue(printer.PRTPrintBitmap(wide, 0)));

		// Each band is preceded by line space 0, the same command PRTSetLineSpace sends, and
		// followed by a newline and 0x1b 0x32.
		assertArrayEquals(bytes(0x1b, 0x33, 0, 0x1b, 0x2a, 0x21, 2, 0, 0x80, 0, 0, 0x20, 0, 0, '\n', 0x1b, 0x32), rows24);
		assertArrayEquals(bytes(0x1b, 0x33, 0, 0x1b, 0x2a, 1, 2, 0, 0x80, 0x20, '\n', 0x1b, 0x32), rows8);
		// halved to the model's 384 dots and one band of 8 rows, every dot black
		byte[] band = new byte[384];
		Arrays.fill(band, (byte) 0xff);
		assertArrayEquals(bytes(0x1b, 0x2a, 1, 0x80, 1), Arrays.copyOfRange(scaled, 3, 8));
		assertArrayEquals(band, Arrays.copyOfRange(scaled, 8, 8 + 384));
		// 3 bytes of line space, 5 of band header with 384 as 0x80, 1, then 384 column bytes, the
		// newline and 2 closing bytes: 395 in all.
		assertEquals(3 + 5 + 384 + 1 + 2, scaled.length);
	}

	@Test
	public void solidBandFillsTheWidth() throws Exception {
		// With no bitmap, one solid 24-row band spans SMP_M300's 576 dots (0x40, 2) with 3 bytes
		// of 0xff per column. Here the closing bytes come before the newline, the reverse of the
		// bitmap case.
		byte[] sent = run(MODELS.SMP_M300, printer -> assertTrue(printer.PRTPrintBitmap()));

		byte[] band = new byte[576 * 3];
		Arrays.fill(band, (byte) 0xff);
		assertArrayEquals(bytes(0x1b, 0x33, 0, 0x1b, 0x2a, 0x21, 0x40, 2), Arrays.copyOfRange(sent, 0, 8));
		assertArrayEquals(band, Arrays.copyOfRange(sent, 8, 8 + band.length));
		assertArrayEquals(bytes(0x1b, 0x32, '\n'), Arrays.copyOfRange(sent, 8 + band.length, sent.length));
	}

	@Test
	public void code128TakesItsPrefixAndSettingsFallBack() throws Exception {
		// On SMP_M240, CODE128 data gets "{B" in front and the length counts it, 5 + 2 = 7, while
		// width 3, height 80 and HRI 1 go out unchanged. On SMP_M200 no prefix is added, and width
		// 5, height 0 and HRI 3 are sent as 2, 36 and 2.
		byte[] prefixed = run(MODELS.SMP_M240, printer -> assertTrue(printer.PRTPrintBarcode(Define.BC_CODE128, 3, 80, 1, "12345")));
		byte[] plain = run(MODELS.SMP_M200, printer -> assertTrue(printer.PRTPrintBarcode(Define.BC_CODE128, 5, 0, 3, "12345")));

		assertArrayEquals(bytes(0x1d, 0x77, 3, 0x1d, 0x68, 80, 0x1d, 0x48, 1, 0x1d, 0x6b, 73, 7, '{', 'B',
				'1', '2', '3', '4', '5'), prefixed);
		assertArrayEquals(bytes(0x1d, 0x77, 2, 0x1d, 0x68, 36, 0x1d, 0x48, 2, 0x1d, 0x6b, 73, 5,
				'1', '2', '3', '4', '5'), plain);
	}

	@Test
	public void qrCodeIsStoredThenPrinted() throws Exception {
		// The text is stored with a length of 3 plus its byte count, 6 for "abc", and then printed
		// by a separate command; a size of 0 is sent as 1.
		byte[] sent = run(MODELS.SMP_M300, printer -> assertTrue(printer.PRTPrintQRcode(0, 60, "abc")));
		// The slice taken from offset 16 skips the two 8-byte setting commands that come before
		// the store command.
		byte[] accented = run(MODELS.SMP_M300, printer -> assertTrue(printer.PRTPrintQRcode(0, 60, "\u00e9")));

		assertArrayEquals(bytes(0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x43, 1, 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x45, 51,
				0x1d, 0x28, 0x6b, 6, 0, 0x31, 0x50, 0x30, 'a', 'b', 'c', 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x51, 0x30), sent);
		// the length counts the text's bytes, UTF-8 as on Android
		assertArrayEquals(bytes(0x1d, 0x28, 0x6b, 5, 0, 0x31, 0x50, 0x30, 0xc3, 0xa9), Arrays.copyOfRange(accented, 16, 26));
	}

	@Test
	public void pageModeBuildsAndPrintsAPage() throws Exception {
		byte[] sent = run(MODELS.SMP_M300, printer -> {
			assertTrue(printer.PRTSetPageMode());
			// Area values go out low byte first: 0, 0, 0, 0, then 576 as 0x40, 2 and 300 as 0x2c,
			// 1.
			assertTrue(printer.PRTSetPageModeArea(0, 0, 576, 300));
			assertTrue(printer.PRTSetDirectionInPageMode(1));
			assertTrue(printer.PRTSendString("P"));
			assertTrue(printer.PRTPrintDataInPageMode());
			assertTrue(printer.PRTSetStandardMode());
		});

		assertArrayEquals(bytes(0x1b, 0x4c, 0x1b, 0x57, 0, 0, 0, 0, 0x40, 2, 0x2c, 1, 0x1b, 0x54, 1, 'P',
				0x1b, 0x0c, 0x1b, 0x53), sent);
	}

	@Test
	public void modelDecidesQrCodeAndBitmapRows() throws Exception {
		byte[] sent = run(MODELS.SMP_M240L, printer -> {
			// SMP_M240L refuses the QR code with false and sends nothing. SetPrintModel then
			// switches the model on the open connection, and the bitmap uses the 24-row band.
			assertFalse(printer.PRTPrintQRcode(4, 49, "abc"));
			printer.SetPrintModel(MODELS.SMP_M300);
			assertEquals(MODELS.SMP_M300, printer.GetPrintModel());
			assertTrue(printer.PRTPrintBitmap(twoDots(), 0));
			assertTrue(printer.PRTPrintQRcode(4, 49, "abc"));
		});

		// nothing for the QR code on SMP_M240L; then a 24-row band and the QR code
		assertArrayEquals(bytes(0x1b, 0x33, 0, 0x1b, 0x2a, 0x21), Arrays.copyOfRange(sent, 0, 6));
		// 17 bytes are the two-dot bitmap, as in rows24, and 35 are the QR code, as in
		// qrCodeIsStoredThenPrinted.
		assertEquals(17 + 35, sent.length);
	}
}
