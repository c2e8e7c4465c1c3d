package game.scene;

import game.data.DGallery;

import java.util.List;

import main.rbrs.TempVar;

/**
 * Music room: touching an unlocked entry plays its track as BGM; it keeps playing after the room
 * closes.
 */
public class SBGM extends SGallery {

	/**
	 * fromTitle goes through SBase's config constructor, so Build stores it before Init reads it.
	 */
	public SBGM(boolean fromTitle) {
		super(fromTitle);
	}

	@Override
	protected DGallery Data() {
		return TempVar.data.System.BGM;
	}

	@Override
	protected int Count() {
		return TempVar.data.System.BGM.items.length;
	}

	@Override
	protected String Name(int index) {
		return TempVar.data.System.BGM.items[index].name;
	}

	@Override
	protected List<Integer> Unlocked() {
		return TempVar.system.other.bgm_index;
	}

	/** Plays the entry's track from Audio/BGM/ at its volume. */
	@Override
	public void CmdClick(int index) {
		// Nothing in this room's dispose stops the track, so it keeps playing after the room
		// closes.
		TempVar.data.System.BGM.items[index].music.Play("BGM");
	}
}
