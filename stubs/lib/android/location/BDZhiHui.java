// Stand-in for the vendor Beidou RDSS framework's command-card report: the subordinate users.
package android.location;

public class BDZhiHui {
	public String[] mSubordinatesIds;
	public int mSubordinatesNum;
}
