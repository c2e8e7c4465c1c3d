package main.rbrs;

/**
 * A clipped group of sprites: its children are drawn together at the viewport's level, offset by
 * (x+ox, y+oy) and clipped to (x, y, width, height) in game units. It registers itself with
 * TempVar.gm when created.
 */
public class OViewport {
	public int x;
	public int y;
	/** Extra offset of the children, used for screen shake. */
	public int ox = 0;
	public int oy = 0;
	int width;
	int height;
	/** Level among the top-level items. */
	int z = 0;
	private final GraphicsMain.SpriteBox box;

	public OViewport(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The box is taken from TempVar.gm now, so TempVar.gm must exist first; Dispose removes
		// the viewport from this same box even if TempVar.gm is replaced later.
		box = TempVar.gm.sb;
		box.Add(this);
	}

	public void SetLevel(int z) {
		this.z = z;
	}

	/**
	 * Stops drawing the group; children are disposed by their owners, and until then they are
	 * not drawn.
	 */
	public void Dispose() {
		box.Remove(this);
	}
}
