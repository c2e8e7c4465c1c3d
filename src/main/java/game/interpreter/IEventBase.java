package game.interpreter;

/**
 * One story event as IMain drives it: Init once (true ends the frame), then while IsFinish is
 * false, one Update a frame. IsFinish may be called twice a frame, so it has no side effects. The
 * defaults make an event that acts in Init and is finished at once.
 */
public abstract class IEventBase {
	/**
	 * Return true to end the frame after Init, as events that replace the scene do.
	 */
	public boolean Init() {
		return false;
	}

	public boolean IsFinish() {
		return true;
	}

	public void Update() {
	}
}
