// Stand-in for the vendor Beidou RDSS framework's received short message, handed over in an
// Intent's extras.
package android.location;

import java.io.Serializable;

public class BDMessageInfo implements Serializable {
	public int msgType;
	public String mUserAddress;
	public int msgCharset;
	/** The message text, UTF-8 encoded. */
	public byte[] message;
}
