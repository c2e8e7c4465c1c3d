package game.data;

import main.rbrs.OWRFile;

/**
 * The CG gallery. Entry i is unlocked when i is in TempVar.system.other.cg_index.
 * Layout: the DGallery header, then int32 count + CGItem items.
 */
public class DCG extends DGallery {
	public CGItem[] items;

	public DCG(OWRFile file) {
		super(file);
		// Items follow the DGallery header directly, so super(file) must read first; a count of 0
		// gives an empty gallery.
		items = new CGItem[file.read_int32()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new CGItem(file);
		}
	}

	/**
	 * One picture, loaded from "Graphics/CG/" + picture.
	 * Layout: int32 (skipped), string name, DFileName picture.
	 */
	public static class CGItem {
		public String name;
		public DFileName picture;

		public CGItem(OWRFile file) {
			file.read_int32();
			name = file.read_string();
			picture = new DFileName(file);
		}
	}
}
