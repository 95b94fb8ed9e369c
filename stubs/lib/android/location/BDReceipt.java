// Stand-in for the vendor Beidou RDSS framework's message receipt: who answered, how many times,
// and the send and receipt time of each of up to five tries.
package android.location;

public class BDReceipt {
	private final String userAddress;
	private final int receiptNum;
	private final String[] sendTimes;
	private final String[] receiptTimes;

	/** sendTimes and receiptTimes hold the times of the tries in order; missing tries read null. */
	public BDReceipt(String userAddress, int receiptNum, String[] sendTimes, String[] receiptTimes) {
		this.userAddress = userAddress;
		this.receiptNum = receiptNum;
		this.sendTimes = sendTimes;
		this.receiptTimes = receiptTimes;
	}

	private static String at(String[] times, int i) {
		return times != null && i < times.length ? times[i] : null;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public int getReceiptNum() {
		return receiptNum;
	}

	public String getFirstSendTime() {
		return at(sendTimes, 0);
	}

	public String getFirstReceiptTime() {
		return at(receiptTimes, 0);
	}

	public String getSecondSendTime() {
		return at(sendTimes, 1);
	}

	public String getSecondReceiptTime() {
		return at(receiptTimes, 1);
	}

	public String getThirdSendTime() {
		return at(sendTimes, 2);
	}

	public String getThirdReceiptTime() {
		return at(receiptTimes, 2);
	}

	public String getFourthSendTime() {
		return at(sendTimes, 3);
	}

	public String getFourthReceiptTime() {
		return at(receiptTimes, 3);
	}

	public String getFifthSendTime() {
		return at(sendTimes, 4);
	}

	public String getFifthReceiptTime() {
		return at(receiptTimes, 4);
	}
}
