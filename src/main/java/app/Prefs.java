package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The player's progress, kept in a record store: which levels may be started. */
public final class Prefs {
    /** index i is true when level i+1 is open. */
    public static boolean[] levelUnlocked = new boolean[60];
    private String storeName;

    /** Reads the saved progress from the named record store (null names the game's own); with nothing saved only level 1 is open. */
    public Prefs(String name) {
	storeName = name == null ? "progress" : name;
	levelUnlocked = new boolean[60];
	levelUnlocked[0] = true;
	try {
	    RecordStore records = RecordStore.openRecordStore(storeName, true);
	    if (records.getNumRecords() > 0) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.getRecord(1)));
		in.readBoolean();
		in.readInt();
		for (int i = 0; i < levelUnlocked.length; i++)
		    levelUnlocked[i] = in.readBoolean();
	    }
	    records.closeRecordStore();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /** Writes the flag, the level and the open levels as the one record of the store. */
    public void save(boolean flag, int level, boolean[] unlocked) {
	try {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(bytes);
	    out.writeBoolean(flag);
	    out.writeInt(level);
	    for (int i = 0; i < unlocked.length; i++)
		out.writeBoolean(unlocked[i]);
	    byte[] data = bytes.toByteArray();
	    RecordStore records = RecordStore.openRecordStore(storeName, true);
	    if (records.getNumRecords() == 0)
		records.addRecord(data, 0, data.length);
	    else
		records.setRecord(1, data, 0, data.length);
	    records.closeRecordStore();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
