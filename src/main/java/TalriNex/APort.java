package TalriNex;

/**
 * A printer connection. SyncrownPrinter holds one and hands every call on to it.
 */
public interface APort {

	public void InitPort();

	public boolean OpenPort(String address);

	public boolean ClosePort();

	public int WriteData(byte[] buffer);

	public int WriteData(byte[] buffer, int length);

	public int WriteData(byte[] buffer, int offset, int length);

	public int ReadData(byte[] buffer, int offset, int length);

	public boolean IsOpen();

	public String GetPortType();
}
