/*
 * Owns the printer's port connection. The constructor chooses a Bluetooth, USB or Wi-Fi port by
 * type and hands it a new SMP, which then receives the chosen model. Every I/O method forwards to
 * that port, and subclasses build commands on top of it and read mSmp for model-specific
 * behaviour. If type matches none of the three, mPrinter stays null: InitPort and OpenPort then do
 * nothing or return false, while the other methods call it directly.
 */
package TalriNex;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;

/**
 *         Smart printer commander
 */
public class SyncrownPrinter implements Serializable {

	private static final long serialVersionUID = 3929929418267372346L;
	// for Intent message
	public static final String TEXT = "text";

	// Package log tag.
	private static final String TAG = "SyncrownPrinter";
	
	
	// Message types
	public static final int BT_MSG_STATE_CHANGE = 1;
	public static final int BT_MSG_READ = 2;
	public static final int BT_MSG_WRITE = 3;
	public static final int BT_MSG_DEVICE_NAME = 4;
	public static final int BT_MSG_TEXT = 5;
	public static final int BT_STATE_NONE = 0;
	public static final int BT_CONNECTING = 1;
	public static final int BT_CONNECTED = 2;
	public static final int BT_DISCONNECTED = 3;
	
	protected APort mPrinter;
	/**
	 * Name of the charset that PRTSendString uses to encode text.
	 */
	public String mLanguage = "EUC-KR";
	/**
	 * This printer's model, shared with its port.
	 */
	protected SMP mSmp;
	
	/**
	 * Static, so each construction replaces the context for every instance.
	 */
	private static Context mContext;

	/* Constructor */
	public SyncrownPrinter(Context context, Define.PORT_TYPE type,Define.MODELS model){
		mContext = context;
		mSmp = new SMP();
		if (type.equals(Define.PORT_TYPE.BLUETOOTH)) {
			mPrinter = new BTPort(mContext, mSmp);
		}else if (type.equals(Define.PORT_TYPE.USB)) {
			mPrinter = new USBPort(mContext, mSmp);
			Log.d(TAG, "create Usb printer");
		}else if (type.equals(Define.PORT_TYPE.WIFI)) {
			mPrinter  = new WifiPort(mContext, mSmp);
		}
		
		mSmp.mPrinterModel = model;
	
	}

	public void InitPort() {
		if (mPrinter != null) {
			mPrinter.InitPort();
		}
	}

	/* close printer */
	public boolean ClosePort() {
		return mPrinter.ClosePort();
	}

	/* open printer */
	public boolean OpenPort(String address) {
		if (mPrinter != null) 
			return mPrinter.OpenPort(address);
		return false;
	}

	/* write to printer */
	public int WriteData(byte[] byteBuffer) {
		return mPrinter.WriteData(byteBuffer);
	}

	/* write to printer by length */
	public int WriteData(byte[] byteBuffer, int length) {
		return mPrinter.WriteData(byteBuffer, length);
	}

	/* write to printer by length from offset */
	public int WriteData(byte[] byteBuffer, int offset, int length) {
		return mPrinter.WriteData(byteBuffer, offset, length);
	}

	/* read data from printer */
	public int ReadData(byte[] byteBuffer, int offset, int length) {
		return mPrinter.ReadData(byteBuffer, offset, length);
	}

	public boolean IsOpen() {
		return mPrinter.IsOpen();
	}
	
	public String GetPortType() {
		return mPrinter.GetPortType();
	}
	
	
	/* Smart printer sub model */
	public Define.MODELS GetPrintModel() {
		return mSmp.mPrinterModel;
	}
	
	/* Smart printer sub model */
	public void SetPrintModel(Define.MODELS model) {
		 // Changes the model on the SMP object that subclasses consult, so later model checks use
		 // the new value.
		 mSmp.mPrinterModel = model;
	}
}
