package game.scene;

import game.data.DGallery;

import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/**
 * CG gallery: touching an unlocked entry shows its picture above the gallery until the next tap.
 */
public class SCG extends SGallery {
	/** The picture shown above the gallery; null while none is open. */
	private OSprite picture;

	public SCG(boolean fromTitle) {
		super(fromTitle);
	}

	@Override
	protected DGallery Data() {
		return TempVar.data.System.CG;
	}

	@Override
	protected int Count() {
		return TempVar.data.System.CG.items.length;
	}

	@Override
	protected String Name(int index) {
		return TempVar.data.System.CG.items[index].name;
	}

	@Override
	protected List<Integer> Unlocked() {
		return TempVar.system.other.cg_index;
	}

	/** Shows the entry's picture from Graphics/CG/ at the top left, above the gallery. */
	@Override
	public void CmdClick(int index) {
		picture = new OSprite();
		picture.SetBitmap(OBitmap.LoadBitamp("Graphics/CG/" + TempVar.data.System.CG.items[index].picture));
		// Level 6010 is above the gallery's back, viewport and close button (6000-6003), so the
		// picture covers all of them.
		picture.SetLevel(6010);
	}

	/** While a picture is open, a tap only closes it. */
	@Override
	public void update() {
		// The gallery gets no update while a picture is open, so CmdClick cannot open a second
		// picture over the first.
		if (picture == null) {
			super.update();
		} else if (OInput.OnTouchClick()) {
			picture.Dispose();
			picture = null;
		}
	}

	@Override
	public void dispose() {
		if (picture != null) {
			picture.Dispose();
			picture = null;
		}
		super.dispose();
	}
}
