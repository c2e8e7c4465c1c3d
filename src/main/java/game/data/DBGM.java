package game.data;

import main.rbrs.OWRFile;

/**
 * The music room. Entry i is unlocked when i is in TempVar.system.other.bgm_index.
 * Layout: the DGallery header, then int32 count + BGMItem items.
 */
public class DBGM extends DGallery {
	public BGMItem[] items;

	public DBGM(OWRFile file) {
		super(file);
		// A count of 0 leaves the room empty; each BGMItem must read exactly its own bytes, or
		// every later read shifts.
		items = new BGMItem[file.read_int32()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new BGMItem(file);
		}
	}

	/**
	 * One track under Audio/BGM/ with its volume.
	 * Layout: int32 (skipped), string name, DMusicItem music.
	 */
	public static class BGMItem {
		public String name;
		public DMusicItem music;

		public BGMItem(OWRFile file) {
			file.read_int32();
			name = file.read_string();
			music = new DMusicItem(file);
		}
	}
}
