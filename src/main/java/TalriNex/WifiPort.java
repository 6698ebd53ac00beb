package TalriNex;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 
 * @file     : WifiPort.java
 * @discribe : Wifi 通訊實作
 */
public class WifiPort implements APort {
	
	private String 						mIP;
	private int 						mPort;
	private Socket 						mSocket;
	private OutputStream 				mOutputStream;
	private InputStream 				mInputStream;
	
	private SMP 						mSmp;
	private boolean 				    IsPortOpen = false;
	private Context 					mContext = null;	
	
    /**
     * 建構子
     * 
     * @param Context context 要設定的 Context
     * @param SMP smp 要設定的 SMP
     */	
	public WifiPort( Context context, SMP smp) {
		
		mContext = context;
		mSmp = smp;
		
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
     * WiFi 連線 TCP，傳遞的字串用逗號分隔
     * 
     * @param String pSettings IP address and Port number EX: "203.0.113.10,9100"
     * @return boolean 開啟是否成功
     */		
	public boolean OpenPort(String pSettings) {
		
		// pSettings must hold "ip,port". Without a comma, temp[1] does not exist and the indexing
		// throws. A non-numeric port makes parseInt throw. An empty part keeps the value from the
		// previous call.
		String[] temp = pSettings.split(",");
		
		if(temp[0] != null && !temp[0].isEmpty())
			mIP = temp[0];
		
		if(temp[1] != null && !temp[1].isEmpty())
			mPort = Integer.parseInt(temp[1]);
		
		IsPortOpen = false;
		
		// An empty IP or a port of 0 leaves the port closed and returns false without connecting.
		if( mIP.length() > 0 && mPort > 0){
			
			Log.d("Lib", "IP : " + mIP + " , Port : " + mPort );
			
			try {
				
				// The Socket constructor connects synchronously and blocks the calling thread.
				// Android refuses this on the main thread.
				mSocket = new Socket(mIP, mPort);	
				mInputStream 	= mSocket.getInputStream();
				mOutputStream 	= mSocket.getOutputStream();
				
			} catch (UnknownHostException e1) {
				
				e1.printStackTrace();					
				
				return IsPortOpen;
				
			} catch (IOException e1) {
				
				e1.printStackTrace();
					
				return IsPortOpen;
				
			}
			
			try {
				
				Thread.sleep(100);
				
			} catch (InterruptedException e) {
			
				e.printStackTrace();
				
			}
			
			IsPortOpen = true;
			
		}
		
		return IsPortOpen;
		
	}
	
    /**
     * 關閉此連線
     * 
     * 關閉iStream 與 oStream, Socket
     * 
     * @return boolean  關閉是否成功
     */	
	public boolean ClosePort() {

		// Streams are closed before the socket. An IOException stops the sequence, so the later
		// objects stay open and the method returns false.
		try {
			if (mInputStream != null) {
				
				mInputStream.close();
				mInputStream = null;
			}

			if (mOutputStream != null) {
				mOutputStream.close();
				mOutputStream = null;
			}

			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
			
			Thread.sleep(500);
			
			IsPortOpen = false;
			
			return true;

		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		IsPortOpen = false;
		
		return IsPortOpen;
		
	}

    /**
     * 將列印資料寫到此連線
     * 
     * @param byte[] buff 傳送指令
     * @return int 回傳傳送字元長度, 錯誤時回傳 -1
     */	
	public int WriteData( byte[] buff ){
		
		return write(buff, 0, buff.length, false);
		
	}

    /**
     * 將列印資料寫到此連線
     * 
     * @param byte[] buff 傳送指令
     * @param int dwSize 要傳送buff的長度
     * @return int 回傳傳送字元長度, 錯誤時回傳 -1
     */	
	public int WriteData( byte[] buff, int dwSize ){
		
		return write(buff, 0, dwSize, false);
		
	}

    /**
     * 將列印資料寫到此連線
     * 
     * @param byte[] buff 傳送指令
     * @param int offset 從buff的陣列第幾位數開始傳送
     * @return int 回傳傳送字元長度, 錯誤時回傳 -1
     */	
	public int WriteData( byte[] buff, int offset, int dwSize ){
		
		return write(buff, offset, dwSize, false);
		
	}

    /**
     * 從這個連線裡讀取回傳值
     * 
     * 回傳值請以Protocol裡的方法來解讀
     * 
     * @param byte[] buff 讀取資料的指令
     * @param int offset 從byte的第幾位數開始讀取
     * @param int dwSize 要讀取byte的長度
     * @return int 成功時回傳 0, 錯誤時回傳 -1
     */	
	public int ReadData(byte[] buff, int offset, int dwSize) {
		
		return read( buff, offset, dwSize);
		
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
		
		return "WiFi";
	}

	public String GetPrinterName() {

		return null;
	}

	public String GetPrinterModel()
    {
		return null;
    }

	public int QueryStatusW(byte[] byPrint, int dwSize) {

		return 0;
	}

	public int QueryStatusR(byte[] byBufferFromReader, int dwSize) {
		
		return 0;
	}	
	
	private int read( byte[] buff, int offset, int dwSize ) {
		
		int dwReadRet = 0;
		int waits	= 0;
		
		try {
			
			// This waits up to 3 × 1000 ms for the shared blnQueryStatus flag to clear. If it is
			// still set, the method returns -1.
			while( mSmp.blnQueryStatus && waits < 3 )
			{
				Thread.sleep(1000);
				waits++;
			}
			
			if( !mSmp.blnQueryStatus )
			{
				mSmp.blnQueryStatus = true;
				// Success returns 0, as documented on ReadData. The end of the stream, or fewer
				// bytes than asked for, returns -1.
				if (mInputStream.read(buff, offset, dwSize) < dwSize)
					dwReadRet = -1;
				
				if(buff[0] == 22)
					buff[0] = 0;
				
				mSmp.blnQueryStatus = false;
			}
			else
			{
				dwReadRet = -1;
				return dwReadRet;
			}
		
	
		} catch (InterruptedException e) {
			
			// Interruption can only occur during the wait, before the flag is set, so the flag is
			// left unchanged.
			e.printStackTrace();
			
			dwReadRet = -1;
			
		} catch (IOException e) {

		    e.printStackTrace();
			
		    mSmp.blnQueryStatus = false;
		    
			dwReadRet = -1;
			
		}
		
		return dwReadRet;
	}
	
	private int write( byte[] byPrint, int offset, int dwSize, boolean isQueryStatus ) {
		
		int dwWriteResult = -1;
		int waits 		 = 0;
				
		try {

			if( !isQueryStatus )
			{

				// Status writes skip this wait and go ahead even while the flag is set.
				while( mSmp.blnQueryStatus && waits < 3 )
				{
					Thread.sleep(1000);
					waits++;
				}
			}

			//write printer buffer
			if( !mSmp.blnQueryStatus || isQueryStatus )
			{
				mSmp.blnQueryStatus = true;
				
				// dwSize is a count here, unlike the USB write. For example, offset 2 with dwSize
				// 10 sends 10 bytes.
				mOutputStream.write(byPrint, offset, dwSize);
				mOutputStream.flush();	
				
				mSmp.blnQueryStatus = false;
				
				dwWriteResult = dwSize;
				
			}
			else
			{
				dwWriteResult = -1;
				return dwWriteResult;
			}

			
		} catch (InterruptedException e) {
			
			// An interruption during the wait returns -1, and the flag is left as it was.
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
			mSmp.blnQueryStatus = false;
			
			dwWriteResult = -1;
			
		}
		
		return dwWriteResult;
		
	}
	

}
