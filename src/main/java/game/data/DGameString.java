package game.data;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import main.rbrs.OWRFile;

/**
 * The game's string variables, saved per slot. An unset index reads as "".
 */
public class DGameString {
	private Map<Integer, String> data;

	public DGameString() {
		// TreeMap keeps indexes sorted, so SaveData writes them in ascending order and equal
		// contents give equal bytes.
		this.data = new TreeMap<Integer, String>();
	}

	public String GetString(int id) {
		String s = this.data.get(id);
		return s == null ? "" : s;
	}

	public void SetString(int id, String s) {
		this.data.put(id, s);
	}

	/**
	 * Writes the count of set strings, then each as int32 index and string, in index order.
	 */
	public void SaveData(List<Byte> list) {
		OWRFile.writeInt(this.data.size(), list);
		for (Map.Entry<Integer, String> e : this.data.entrySet()) {
			OWRFile.writeInt(e.getKey(), list);
			OWRFile.writeString(e.getValue(), list);
		}
	}

	/** Replaces all strings with those SaveData wrote. */
	public void LoadData(OWRFile file) {
		// Cleared first so strings from the previous slot do not survive a load.
		this.data.clear();
		int length = file.read_int32();
		for (int i = 0; i < length; i++) {
			int id = file.read_int32();
			this.data.put(id, file.read_string());
		}
	}
}
