/*
 * Exercises the three port kinds through SMPReceiptPrinter's open, write, read, close and type
 * calls. WiFi runs against a LoopbackPeer, Bluetooth against Robolectric's shadow adapter and
 * socket, and USB against a shadow UsbManager holding a built printer-class device.
 * ReflectionHelpers reads each port's private socket or connection to reach the shadow streams.
 * Read results differ by kind: a full WiFi read returns 0 and a short one -1, while Bluetooth and
 * USB return the count read.
 */
package TalriNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import TalriNex.Define.MODELS;
import TalriNex.Define.PORT_TYPE;

@RunWith(RobolectricTestRunner.class)
public class PortTest {
	private final Application context = RuntimeEnvironment.getApplication();

	private SMPReceiptPrinter printer(PORT_TYPE type) {
		return new SMPReceiptPrinter(context, type, MODELS.SMP_M300);
	}

	@Test
	public void wifiOpensWritesReadsAndCloses() throws Exception {
		LoopbackPeer peer = new LoopbackPeer(new byte[] { 0x12 }, new byte[0]);
		SMPReceiptPrinter printer = printer(PORT_TYPE.WIFI);

		assertTrue(printer.OpenPort(peer.address()));
		assertTrue(printer.IsOpen());
		assertEquals("WiFi", printer.GetPortType());
		// WriteData returns the count it sent: the whole array, the first length bytes, or length
		// bytes from offset. The third call sends only ESC v, which makes the peer answer.
		assertEquals(1, printer.WriteData(new byte[] { 'a' }));
		assertEquals(1, printer.WriteData(new byte[] { 'b', 'x' }, 1));
		assertEquals(2, printer.WriteData(new byte[] { 'x', 0x1b, 'v' }, 1, 2));
		byte[] answer = new byte[1];
		assertEquals(0, printer.ReadData(answer, 0, 1));
		assertEquals(0x12, answer[0]);
		// one byte arrives where two are asked for
		assertEquals(2, printer.WriteData(new byte[] { 0x1b, 'v' }));
		assertEquals(-1, printer.ReadData(new byte[2], 0, 2));
		assertTrue(printer.ClosePort());
		assertFalse(printer.IsOpen());

		// Only 'b' of "bx" and only bytes 1 and 2 of the third array arrive, followed by the
		// second ESC v.
		assertArrayEquals(new byte[] { 'a', 'b', 0x1b, 'v', 0x1b, 'v' }, peer.received());
	}

	@Test
	public void wifiRefusesPortZeroAndAnAddressWhereNothingListens() throws Exception {
		// Binding to port 0 picks a free port; closing it leaves a port where nothing listens.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();

		assertFalse(printer(PORT_TYPE.WIFI).OpenPort("127.0.0.1,0"));
		assertFalse(printer(PORT_TYPE.WIFI).OpenPort("127.0.0.1," + closed.getLocalPort()));
	}

	@Test
	public void bluetoothOpensByAddressWritesReadsNamesAndCloses() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is switched on and the remote device named, so that GetPrinterName has a
		// name to return.
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter.getRemoteDevice("00:11:22:AA:BB:CC")).setName("SMP-M300");
		SMPReceiptPrinter printer = printer(PORT_TYPE.BLUETOOTH);
		BTPort port = (BTPort) printer.mPrinter;

		// An address with five groups fails to open and leaves no socket behind, as the private
		// mBTSocket field shows.
		assertFalse(printer.OpenPort("00:11:22:AA:BB"));
		assertNull(ReflectionHelpers.getField(port, "mBTSocket"));
		assertTrue(printer.OpenPort("00:11:22:AA:BB:CC"));
		ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) ReflectionHelpers.getField(port, "mBTSocket"));
		// Bytes fed here are what the next ReadData returns; the sink read further down holds what
		// WriteData sent.
		socket.getInputStreamFeeder().write(new byte[] { 0x12, 0x34 });
		assertEquals(2, printer.WriteData(new byte[] { 0x1b, 'v' }));
		byte[] answer = new byte[2];
		assertEquals(2, printer.ReadData(answer, 0, 2));
		assertEquals("Bluetooth", printer.GetPortType());
		// GetPrinterName belongs to BTPort, so it is called on the port taken from mPrinter rather
		// than on the printer.
		assertEquals("SMP-M300", port.GetPrinterName());
		assertTrue(printer.ClosePort());
		assertFalse(printer.IsOpen());

		assertArrayEquals(new byte[] { 0x12, 0x34 }, answer);
		byte[] sent = new byte[2];
		assertEquals(2, socket.getOutputStreamSink().read(sent));
		assertArrayEquals(new byte[] { 0x1b, 'v' }, sent);
	}

	@Test
	public void usbFindsThePrinterDeviceAndSendsAReceipt() throws Exception {
		UsbManager manager = context.getSystemService(UsbManager.class);
		SMPReceiptPrinter unopened = printer(PORT_TYPE.USB);
		// With no USB device listed, OpenPort returns false, and ReadData on the unopened port
		// returns -1.
		assertFalse(unopened.OpenPort(""));
		assertEquals(-1, unopened.ReadData(new byte[1], 0, 1));

		// The second argument grants permission for the device in the shadow manager.
		shadowOf(manager).addOrUpdateUsbDevice(usbPrinter("/dev/bus/usb/001/002"), true);
		SMPReceiptPrinter printer = printer(PORT_TYPE.USB);

		assertTrue(printer.OpenPort(""));
		assertEquals("USB", printer.GetPortType());
		// The shadow connection's outgoing stream collects every bulk transfer the port sends.
		UsbDeviceConnection connection = ReflectionHelpers.getField(printer.mPrinter, "mUSBDeviceConnection");
		InputStream outgoing = shadowOf(connection).getOutgoingDataStream();
		assertTrue(printer.PRTAlignType(Define.ALIGN_RIGHT));
		assertTrue(printer.PRTPaperCut((byte) 0));
		assertEquals(2, printer.WriteData(new byte[] { 'x', 0x1b, 'v' }, 1, 2));
		byte[] sent = new byte[9];
		assertEquals(9, outgoing.read(sent));
		// Nine bytes: three from PRTAlignType ending in 2 for right, four from PRTPaperCut ending
		// in its 0 argument, and ESC v taken from offset 1.
		assertArrayEquals(new byte[] { 0x1b, 0x61, 2, 0x1d, 0x56, 0x42, 0, 0x1b, 'v' }, sent);
		// Robolectric's connection answers a transfer with the count that it was given
		assertEquals(2, printer.ReadData(new byte[4], 1, 2));
		// Robolectric fails the transfers once the interface is released
		connection.releaseInterface(null);
		assertEquals(-1, printer.WriteData(new byte[] { 0x1b, 0x40 }));
		assertTrue(printer.ClosePort());
		assertFalse(printer.IsOpen());
	}

	@Test
	public void usbClosesOnlyWhenItsOwnDeviceIsDetached() {
		// Detaching a device with another path leaves the port open; detaching the opened device
		// closes it, and ClosePort still returns true afterwards.
		UsbDevice device = usbPrinter("/dev/bus/usb/001/002");
		shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
		SMPReceiptPrinter printer = printer(PORT_TYPE.USB);
		assertTrue(printer.OpenPort(""));

		detach(usbPrinter("/dev/bus/usb/001/003"));
		assertTrue(printer.IsOpen());
		detach(device);
		assertFalse(printer.IsOpen());
		assertTrue(printer.ClosePort());
	}

	private void detach(UsbDevice device) {
		context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
		// Idling the main looper delivers the detach broadcast before the next check runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static UsbDevice usbPrinter(String name) {
		// One configuration with one printer-class interface holding a bulk OUT endpoint 0x01 and
		// a bulk IN endpoint 0x81, both with 64-byte packets. Only the name differs between the
		// devices these tests build.
		UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		printerInterface.setEndpoints(new Parcelable[] {
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
		configuration.setInterfaces(new Parcelable[] { printerInterface });
		return new UsbDevice.Builder(name, 0x1234, 0x5678, 0, 0, 0, "maker",
				"printer", "1.0", new UsbConfiguration[] { configuration }, "1", false, false, false, false, false)
				.build(new IUsbSerialReader.Default());
	}
}
