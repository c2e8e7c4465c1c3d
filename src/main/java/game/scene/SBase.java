package game.scene;

/**
 * Base of every scene. Nothing else calls a scene's Init, so the constructor runs it: with a
 * config, Build unpacks it first. Subclass field initializers run after Init, so fields that Init
 * sets must have none.
 */
public abstract class SBase {

	public SBase() {
		Init();
	}

	public SBase(Object config) {
		// Build must run first, since a subclass Init reads fields that only Build sets.
		Build(config);
		Init();
	}

	/** Unpacks the constructor's config before Init reads it; the default does nothing. */
	public void Build(Object config) {
	}

	public abstract void Init();

	/** Runs once per frame. */
	public abstract void update();

	public abstract void dispose();
}
