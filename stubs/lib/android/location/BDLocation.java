// Stand-in for the vendor Beidou RDSS framework's position fix; the app reads nothing from it.
package android.location;

public class BDLocation {
}
