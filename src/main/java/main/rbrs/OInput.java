/*
 * Holds global touch and hardware-button state as static fields. The fields are written elsewhere,
 * read by UI code, and OnTouchClick consumes a release.
 */
package main.rbrs;

public class OInput {
	public static float TouchX;
	public static float TouchY;

	public static boolean OnTouchDown = false;
	public static boolean OnTouchUp = false; // 点击判定
	public static boolean OnTouchMove = false;
	public static boolean OnTouchLong = false; // 长按

	public static float TouchDX = 0.0f;
	public static float TouchDY = 0.0f;

	public static boolean BackButton = false;
	public static boolean HomeButton = false;
	public static boolean MenuButton = false;

	/**
	 * Returns true once per release. Resetting the coordinates to -1 keeps later hit tests in the
	 * same frame from matching.
	 */
	public static boolean OnTouchClick() {
		boolean clicked = false;
		if (OnTouchUp) {
			TouchX = -1f;
			TouchY = -1f;
			OnTouchUp = false;
			clicked = true;
		}
		return clicked;
	}
}
