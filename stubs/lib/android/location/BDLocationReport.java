// Stand-in for the vendor Beidou RDSS framework's position report received from another user.
package android.location;

public class BDLocationReport {
	public double mHeight;
	public String mHeightUnit;
	/** Latitude times 100. */
	public double mLatitude;
	public String mLatitudeDir;
	/** Longitude times 100. */
	public double mLongitude;
	public String mLongitudeDir;
	public int mReportFeq;
	public String mReportTime;
	public int msgType;
	public String mUserAddress;
}
