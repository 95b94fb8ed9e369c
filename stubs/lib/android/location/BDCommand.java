// Stand-in for the vendor Beidou RDSS framework's command report from the chip.
package android.location;

public class BDCommand {
	public String mCardAddress;
	public String message;
	public int mFlag;
	public int mType;
}
