// Stand-in for the vendor Beidou RDSS framework's manager of the phone's RDSS chip. There is no
// chip: the manager keeps the listeners it is given and records the commands sent to it.
// getSentCommands reads the commands back; dispatch answers as the chip would, by calling every
// kept listener of one type.
package android.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class BDRDSSManager {
	private static BDRDSSManager instance;

	private final List<BDEventListener> listeners = new CopyOnWriteArrayList<BDEventListener>();
	private final List<String> sentCommands = new CopyOnWriteArrayList<String>();

	/** The one manager of the process. */
	public static synchronized BDRDSSManager getDefault(Context context) {
		if (instance == null)
			instance = new BDRDSSManager();
		return instance;
	}

	public void addBDEventListener(BDEventListener... added) {
		for (BDEventListener l : added)
			if (l != null && !listeners.contains(l))
				listeners.add(l);
	}

	public void removeBDEventListener(BDEventListener removed) {
		listeners.remove(removed);
	}

	/** Sets the output of a sentence (an empty name: all of them); recorded as "RMO,name,mode,frequency". */
	public void sendRMOCmdBDV21(String name, int mode, int frequency) {
		sentCommands.add("RMO," + name + "," + mode + "," + frequency);
	}

	/** The commands sent so far, oldest first. */
	public List<String> getSentCommands() {
		return new ArrayList<String>(sentCommands);
	}

	/** The listeners now registered. */
	public List<BDEventListener> getListeners() {
		return new ArrayList<BDEventListener>(listeners);
	}

	/** Calls every registered listener of the given type, as a report from the chip does. */
	public <T extends BDEventListener> void dispatch(Class<T> type, Consumer<T> call) {
		for (BDEventListener l : listeners)
			if (type.isInstance(l))
				call.accept(type.cast(l));
	}
}
