package TalriNex;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.Iterator;

/**
 * 
 * @file     : USBPort.java
 * @discribe : USB 通訊實作
 */
@TargetApi(12)
public class USBPort implements APort {
	
    /** USBManager 實體 */
	private UsbManager 			     	mUSBmanager 			= null;
	
	/** UsbDevice 實體 */
	private UsbDevice 			     	mUSBDevice 				= null;
	public ArrayAdapter         		mUSBDeviceArrayAdapter;                	
	
	/** UsbDeviceConnection 實體 */
	private UsbDeviceConnection 		mUSBDeviceConnection	= null;  

    /** UsbInterface 實體 */	
	UsbInterface 			 			mUSBInterface;                
		
    /** 自身的 Context */
	private Context						mContext				= null;		
	
    /** PendingIntent 實體 */
	private PendingIntent				mPending				= null;
	
	/** 自身的 SMP 實體*/
	public SMP 							mSMP 					= null;
	
    /**
     * These are set by OpenPort from the printer interface's bulk endpoints. They are null before
     * that and again after ClosePort.
     */
    private UsbEndpoint				    mWriteEndpoint			= null;	
    private UsbEndpoint				    mReadEndpoint			= null;	
    
	private boolean                     IsPortOpen 				= false;
	
	private static final String ACTION_USB_PERMISSION = "TalriNex.USB_PERMISSION";	    

    protected static final int STD_USB_REQUEST_GET_DESCRIPTOR = 0x06;
    protected static final int LIBUSB_DT_STRING = 3;
	
    /**
     * 建構子
     * 
     * @param Context context 要設定的 Context
     * @param SMP smp 要設定的 SMP
     */                    
	public USBPort( Context context, SMP smp ) {
		
		mContext = context;		
		mSMP = smp;
		
		// The permission reply is broadcast with this action, and the receiver registered below
		// listens for the same action. The receiver also hears detach events and stays registered
		// until ClosePort.
		mPending = PendingIntent.getBroadcast(mContext, 0, new Intent(mContext.getPackageName() + ".USB_PERMISSION"), 0);
				
		IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".USB_PERMISSION");
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		mContext.registerReceiver(mUsbReceiver, filter );
	}
	
	/**
     * 初始化
     */
	public void InitPort(){
		
		//using none;
	}
	
    /**
     * 開啟此連線
     * 
     * 列舉 USB 裝置，找出印表機類別的介面並要求權限
     * 
     * @return boolean 開啟是否成功
     */
	public boolean OpenPort(String Address) {
		
	    mUSBmanager 	    = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);		
		
		if(mUSBmanager == null)
	        return false; 
		
		if(mUSBmanager.getDeviceList() == null)
            return false; 
		
        // The first device with a printer-class interface is the one used. If no device has one,
        // mUSBDevice is left on the last device examined and false is returned.
        Iterator<UsbDevice> usbDevice = mUSBmanager.getDeviceList().values().iterator();
        while(usbDevice.hasNext()) 
        {
            mUSBDevice 		= usbDevice.next();
			
			int count 	  	= mUSBDevice.getInterfaceCount();
			Log.d("USB","count => "+ count);
	        
			for(int i=0; i<count; i++)
			{
				if(mUSBDevice.getInterface(i).getInterfaceClass()== UsbConstants.USB_CLASS_PRINTER) {
					mUSBInterface = mUSBDevice.getInterface(i);
					
					// Among the interface's bulk endpoints, the last OUT one becomes the write
					// endpoint and the last non-OUT one becomes the read endpoint.
					for(int j=0; j<mUSBInterface.getEndpointCount(); j++) {
						UsbEndpoint ep = mUSBInterface.getEndpoint(j);
						Log.d("USB","ep.getDirection() => "+ ep.getDirection());
						
						if(ep.getType()==UsbConstants.USB_ENDPOINT_XFER_BULK) {
							if(ep.getDirection()==UsbConstants.USB_DIR_OUT) {
								if(ep != null) {
									mWriteEndpoint = ep;
									Log.d("USB","mWriteEndpoint => "+ mWriteEndpoint);
								}
							}
							else {				
								if(ep != null) {
									mReadEndpoint = ep;
									Log.d("USB","mReadEndpoint => "+ mReadEndpoint);
								}
							}
						}
					}
					
					mUSBmanager.requestPermission(mUSBDevice, mPending);
					
					// This loop polls hasPermission without sleeping. It gives up after 1000 × 100
					// = 100,000 checks and closes the port. The calling thread is blocked for the
					// whole wait.
					int checks = 0;
					int rounds = 0;
					
					// 輪詢等待使用者授權，超過次數上限即放棄
					while(true)
			    	{
			    		if(mUSBmanager.hasPermission(mUSBDevice))
			    		{
			    			// openDevice creates the connection that write and read use, or closes
			    			// the port when it can't.
			    			openDevice();
			    			IsPortOpen = (mUSBDeviceConnection != null);
			    			return IsPortOpen;
			    		}
			    		
			    		if( ++checks == 1000 )
			    		{
			    			checks = 0;
			    			
			    			if( ++rounds == 100 )
			    			{
			    				ClosePort();
			    				IsPortOpen = false;
				    			return IsPortOpen;
			    			}
			    		}
			    	}
				}
			}
        }
        
        IsPortOpen = false;
		return IsPortOpen;
	}
	
    /**
     * 關閉此連線
     * 
     * @return boolean  關閉是否成功
     */
	public boolean ClosePort() {
		
		if(mUSBDevice != null){
			if(mUSBDeviceConnection != null){
				mUSBDeviceConnection.close();
				mUSBDeviceConnection = null;
			}
			
			mUSBDevice 			= null;	
			IsPortOpen 			= false;
			
			mWriteEndpoint		= null;
			mReadEndpoint		= null;
		}
		
		// This runs even when no device was found.
		try {
			mContext.unregisterReceiver(mUsbReceiver);
		} catch (IllegalArgumentException e) {
			// already unregistered, by a detach, a failed open or an earlier ClosePort
		}
		
		return true;	
	}

    /**
     * 將列印資料寫到此連線
     * 
     * @param byte[] byPrint 傳送指令
     * @return int 回傳傳送字元長度, 錯誤時回傳 -1
     */
	public int WriteData( byte[] byPrint ){
		
		return write(byPrint, 0, byPrint.length, false);
	}

    /**
     * 將列印資料寫到此連線
     * 
     * @param byte[] byPrint 傳送指令
     * @param int dwSize 要傳送byPrint的長度
     * @return int 回傳傳送字元長度, 錯誤時回傳 -1
     */
	public int WriteData( byte[] byPrint, int dwSize ){
		
		return write(byPrint, 0, dwSize, false);
		
	}

    /**
     * 將列印資料寫到此連線
     * 
     * @param byte[] byPrint 傳送指令
     * @param int offset 從byPrint的陣列第幾位數開始傳送
     * @return int 回傳傳送字元長度, 錯誤時回傳 -1
     */
	public int WriteData( byte[] byPrint, int offset, int dwSize ){
		
		return write(byPrint, offset, dwSize, false);
		
	}

    /**
     * 從這個連線裡讀取回傳值
     * 
     * 回傳值請以Protocol裡的方法來解讀
     * 
     * @param byte[] byBufferFromReader  讀取資料的指令
     * @param int offset 從byte的第幾位數開始讀取
     * @param int dwSize 要讀取byte的長度
     * @return int 回傳讀取到字元長度, 錯誤時回傳 -1
     */
	public int ReadData(byte[] byBufferFromReader, int offset, int dwSize) {
		
		return read(byBufferFromReader, offset, dwSize);

	}
	
    /**
     * 詢問此連線是否開啟
     * 
     * @return boolean  是否開啟
     */	
	public boolean IsOpen(){
		
		return IsPortOpen;
	}
	
	/**
     * 詢問此連線的類型為何
     * 
     * @return String  連線類型
     */	
	public String GetPortType(){
		
		return "USB";
	}	
	
	public String GetPrinterName() {

		return null;
	}	
	
	public String GetPrinterModel()
    {
		return null;
    }

	public int QueryStatusW(byte[] byPrint, int dwSize) {

	    // isQueryStatus is true, so the write goes ahead without waiting for blnQueryStatus to
	    // clear.
	    return write(byPrint, 0, dwSize, true);
	}

	public int QueryStatusR(byte[] byBufferFromReader, int dwSize) {
		
		return read(byBufferFromReader, 0, dwSize);
	}	
	
	private int write( byte[] byPrint, int offset, int dwSize, boolean isQueryStatus ){
		
		// dwSize is a count, as on the other ports. For example, offset 2 with dwSize 10 sends
		// bytes 2 to 11.
		byte[] buff 			 	= new byte[ dwSize ];
		int dwWriteResult				= 0;
		
		int waits					= 0;
		
		if(!isQueryStatus)
		{
			// blnQueryStatus marks a transfer in progress on the shared SMP. A normal write waits
			// up to 3 × 1000 ms for it to clear. If it is still set, the method returns -1.
			while( mSMP.blnQueryStatus && waits < 3 )
			{
				try {
					Thread.sleep(1000);
					waits++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		
		if(!mSMP.blnQueryStatus || isQueryStatus)
		{
			
	    	mSMP.blnQueryStatus = true;
			for (int i = 0; i < dwSize; i++) {
				buff[i] = byPrint[offset + i];
			}
		    	
		    // write device
		    if (mUSBDeviceConnection != null && mWriteEndpoint != null)
		    {
		    	
		    	Log.d("USB","buff.length => "+ buff.length);
		    	// The count sent, or a negative value when the transfer fails or times out.
		    	dwWriteResult = mUSBDeviceConnection.bulkTransfer(mWriteEndpoint, buff, buff.length, 3000);
		    	
		    	mSMP.blnQueryStatus = false;
	            return dwWriteResult;
		    }
		    else {
		    	
		    	// This branch is reached when there is no connection or write endpoint, for
		    	// example before OpenPort succeeds or after ClosePort.
		    	Toast.makeText(mContext,"write connection is null", Toast.LENGTH_SHORT).show();
		    	mSMP.blnQueryStatus = false;
		    	dwWriteResult = -1;
	        	
	        	return dwWriteResult;
		    }
		}
		
		dwWriteResult = -1;
    	
    	return dwWriteResult;
    	
	}
	
	private int read( byte[] byBufferFromReader, int offset, int dwSize ){
		
		int dwReadRet = 0;
		
    	int waits = 0;

    	// Reads wait on the same flag as writes, for up to 3 seconds, and return -1 if it is still
    	// set. Unlike write, there is no bypass, so status reads also wait.
    	while( mSMP.blnQueryStatus && waits < 3 ){

    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

    		waits++;

    	}

		if(!mSMP.blnQueryStatus){

			mSMP.blnQueryStatus = true;
			// This fills dwSize bytes from offset with a 3000 ms timeout. The result is the byte
			// count, or a negative value on failure or when the port is not open.
			if (mUSBDeviceConnection != null && mReadEndpoint != null)
				dwReadRet = mUSBDeviceConnection.bulkTransfer(mReadEndpoint, byBufferFromReader, offset, dwSize, 3000);
			else
				dwReadRet = -1;
			mSMP.blnQueryStatus = false;

		}
		else {
			dwReadRet = -1;
			return dwReadRet;
		}
		return dwReadRet;
			
	}

	private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

	        if ((context.getPackageName() + ".USB_PERMISSION").equals(action)) {
	            synchronized (this) {
	                if (intent.getBooleanExtra(
	                        UsbManager.EXTRA_PERMISSION_GRANTED, false)) {	                    
	                    if (device != null) {
	    	    			new OpenDevicThread().start();
	    	    			IsPortOpen = (mUSBDeviceConnection != null);
	                    }
	                }
	            }
	        }
	        else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
	            if (device != null && device.equals(mUSBDevice)) {
	            	ClosePort();
	            }
	        }
	    }
	};
	
    /**
     *  啟動 USB 裝置
     *  
     *  start 已被覆寫，會直接在呼叫端的執行緒上開啟裝置
     */	
	public class OpenDevicThread extends Thread
	{
		public synchronized void start() 
		{
			openDevice();
		}
	}
	
    /**
     *  開啟單一 USB 裝置
     */		
	private void openDevice()					//Create a UsbDeviceConnection.
	{
		if(mUSBDevice != null)
		{
			mUSBDeviceConnection = mUSBmanager.openDevice(mUSBDevice);
			
			// A null connection means the device could not be opened. ClosePort then also
			// unregisters the receiver.
			if(mUSBDeviceConnection == null)
				ClosePort();
			else	// hold the printer interface that OpenPort found, for the bulk transfers
				mUSBDeviceConnection.claimInterface(mUSBInterface, true);
		}
			
	}
}
