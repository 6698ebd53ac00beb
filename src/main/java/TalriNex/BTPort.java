/*
 * Implements APort over a Bluetooth RFCOMM link to a printer addressed by a MAC string. OpenPort
 * stops discovery, checks the address, connects the socket with one retry, records the device name
 * and then gets both streams through getStream. The port counts as open only when both streams
 * exist. WriteData and ReadData forward to the private write and read helpers, which use those
 * streams and return -1 once ClosePort has released them. ClosePort closes the streams before the
 * socket and clears IsPortOpen, so OpenPort must succeed before any transfer.
 */
package TalriNex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BTPort implements APort{
	private static final String	TAG							= "BT_SMP";
	private BluetoothAdapter mBTAdapter;
	private BluetoothDevice mBTDevice;
	private BluetoothSocket mBTSocket;
	private InputStream mInStream;
	private OutputStream mOutStream;
	private Context	mContext		= null;
	private SMP mSmp = null;
	private boolean IsPortOpen = false;
	
	//Serial port profile UUID
	private static final UUID mUUID =
			        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");	


	/**
	 * Static, so all BTPort instances share the name and address from the most recent OpenPort
	 * call.
	 */
	private static String mPrinterName = "";
	private static String mMacAddr = "";
	/**
	 * Blutooth Port 
	 * @param context the ApplicationContext
	 * @param Smp the SMP
	 */
    public BTPort(Context context,SMP Smp) {  
    	mContext = context;	
    	mBTAdapter = BluetoothAdapter.getDefaultAdapter(); 
    	mSmp = Smp;
    }  
	
  //Initialize the port if need 
	public void InitPort(){
		
	}
   	
	public boolean OpenPort(String Addr) {
		boolean bConn = false;
		
		// An active discovery slows a new connection, so it is cancelled and given 500 ms before
		// the connect.
		mBTAdapter.cancelDiscovery();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		// Assigned before the check, so even a rejected address replaces the shared mMacAddr.
		mMacAddr = Addr;
		//Only a full MAC address (xx:xx:xx:xx:xx:xx) is accepted
		if (Addr != null && mMacAddr.contains(":") && mMacAddr.length() == 17)
		{	    			
			try {
				mBTDevice = mBTAdapter.getRemoteDevice(mMacAddr);
				mBTSocket = mBTDevice.createInsecureRfcommSocketToServiceRecord(mUUID);
				// connect blocks until the link is up or throws, so OpenPort must not run on the
				// UI thread.
				mBTSocket.connect();
			}catch (Exception e) {
				Log.d(TAG,"BTPort_ConnectDevice --> OpenPort "+e.getMessage());
				//Retry the connection once
				try {
					// A second failure closes the socket and returns false.
					mBTSocket.connect();
				}catch (Exception e1) {
					Log.d("SyncrownPrinter","BTPort_ConnectDevice --> create "+e1.getMessage());
					// ClosePort nulls the streams and socket and clears IsPortOpen, so a failed
					// open leaves the port closed.
					ClosePort();
					return bConn;
				}
			}
			//get the prnter name
			mPrinterName = mBTDevice.getName();
			
			//open the stream	    			
			IsPortOpen = getStream();
			// True only when getStream obtained both streams; otherwise the socket stays connected
			// but IsOpen reports false.
			bConn = IsPortOpen;
		}
		return bConn;
	}
	
	public boolean ClosePort() {
		Log.d(TAG,"Close port in come");
		boolean bRet = true;
		try {
			// Every close waits 1.5 s first, including the one after a failed connect.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Each resource is closed on its own. A failed close sets bRet false, but the rest are
		// still closed and the reference is still nulled, so later writes return -1.
		if (mInStream != null) {
			try {
				mInStream.close();
				System.out.println("mInStream close");
			} catch (IOException e) {
				System.out.println("BTO_ConnecDevic close "+e.getMessage());
				bRet = false;
			}
			mInStream = null;
		}
		if (mOutStream != null) {
			try {
				mOutStream.close();
				System.out.println("mOutStream close");
			} catch (IOException e) {
				System.out.println("BTO_ConnecDevic close "+e.getMessage());
				bRet = false;
			}
			mOutStream = null;
		}
		if (mBTSocket != null) {
			try {
				mBTSocket.close();
				System.out.println("mBTSocket close");
			} catch (IOException e) {
				System.out.println("BTO_ConnecDevic close "+e.getMessage());
				bRet = false;
			}
			mBTSocket = null;
		}
		// Cleared even when a close failed, so IsOpen reports false after any ClosePort.
		IsPortOpen = false;
		return bRet;
	}	
	
    public int WriteData(byte[] buffer) {    	
    	return write(buffer,0,buffer.length,false);
	}
	
	public int WriteData(byte[] buffer, int len) {
		return write(buffer,0,len,false);
	}
	
	public int WriteData(byte[] buffer, int offset, int len) {    	
		return write(buffer,offset,len,false);
	}
	
	public int ReadData(byte[] buffer, int offset, int len) {
		return read(buffer,offset,len);
	}
	
	public boolean IsOpen() {
		return IsPortOpen;
	}
	
	public String GetPortType() {
		return "Bluetooth";
	}
	
	public String GetPrinterName() {
		return mPrinterName;
	}
	
	public String GetPrinterModel() {
		return null;
	}

	public int QueryStatusW(byte[] buffer, int len) {
		return 0;
	}
	
	public int QueryStatusR(byte[] buffer, int len) {
		return 0;
	}
	
	/**
	 * Returns len after a flushed write and never a partial count. Returns -1 when there is no
	 * output stream or the write throws.
	 */
	private int write(byte[] buffer, int offset, int len, boolean isQueryStatus){
    	int iRet = -1;
    	
		try {
			if (mOutStream != null) {
			    mOutStream.write(buffer, offset, len);
			    mOutStream.flush();
			    iRet = len;
			}
			else
				iRet = -1;
		} catch (IOException e) {			
			Log.d("SyncrownPrinter","WriteData --> error : " + e.getMessage());
				iRet = -1;
		}    	
    	return iRet;
    }
	
	private int read(byte[] buffer, int offset,int len){
    	int iRet = -1;
    	
    	try {				
			if(mInStream!=null){
				// Blocks until data arrives and returns the count read. It returns -1 at end of
				// stream, when there is no stream, or after an IOException.
				iRet = mInStream.read(buffer,offset,len);
			}
    	} catch (IOException e) {			
			e.printStackTrace();
		}
    	
    	return iRet;
    }
	
	//Get the stream
    private boolean getStream(){
    	boolean bRet = false;
    	Log.d("SyncrownPrinter","BTO_GetIOInterface!");
    	try {								
			mInStream = mBTSocket.getInputStream();
			mOutStream = mBTSocket.getOutputStream();
			if(mInStream!=null){
				// Both streams are needed: an input without an output is closed and dropped, so no
				// half pair remains.
				if(mOutStream==null) {
					mInStream.close();
					mInStream = null;
				}
				else
					bRet = true;
			}    	     			
    	} catch (IOException e) {
			Log.d("SyncrownPrinter","BTO_GetIOInterface "+e.getMessage());
		}
    	return bRet;
    }
}
