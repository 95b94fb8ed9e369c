// Stand-in for the vendor Beidou RDSS framework's beam status: response and time-lag beam ids and
// the signal of each beam.
package android.location;

public class BDBeam {
	private final int responseBeamId;
	private final int timeLagId;
	private final int[] beamWaves;

	public BDBeam(int responseBeamId, int timeLagId, int[] beamWaves) {
		this.responseBeamId = responseBeamId;
		this.timeLagId = timeLagId;
		this.beamWaves = beamWaves;
	}

	public int getResponseBeamId() {
		return responseBeamId;
	}

	public int getTimeLagId() {
		return timeLagId;
	}

	public int[] getBeamWaves() {
		return beamWaves;
	}
}
