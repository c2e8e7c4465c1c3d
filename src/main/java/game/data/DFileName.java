package game.data;

import main.rbrs.OWRFile;

/**
 * A file name from the game data; callers concatenate it into paths such as "Graphics/UI/" + name.
 */
public class DFileName {
	public String name;

	public DFileName(OWRFile file) {
		file.read_int32();
		name = file.read_string();
	}

	/**
	 * True only for an empty name; a path built from it would be the bare directory.
	 */
	public boolean IsNil() {
		return name.length() == 0;
	}

	@Override
	public String toString() {
		return name;
	}
}
