// Stand-in for the vendor Beidou RDSS framework's report of the Beidou card in the chip.
package android.location;

public class CardInfo {
	public String checkEncryption;
	public String mBroadCastAddress;
	public String mCardAddress;
	public String mCardType;
	public int mCommLevel;
	public String mSerialNum;
	public int mSericeFeq;
	public int mSubordinatesNum;
}
