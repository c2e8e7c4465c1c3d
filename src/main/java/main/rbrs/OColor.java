package main.rbrs;

import android.graphics.Color;

/**
 * An RGBA colour; the string form is "r,g,b" or "r,g,b,a" with values 0-255.
 */
public class OColor {
	private int R, G, B;
	public int A;

	public OColor(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public OColor(int r, int g, int b, int a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}

	public OColor(String s) {
		String[] v = s.split(",");
		R = Integer.parseInt(v[0].trim());
		G = Integer.parseInt(v[1].trim());
		B = Integer.parseInt(v[2].trim());
		// "255,0,0" gives opaque red; fewer than three parts or non-numbers throw.
		A = v.length > 3 ? Integer.parseInt(v[3].trim()) : 255;
	}

	/** The Android ARGB value. */
	public int GetColor() {
		return Color.argb(A, R, G, B);
	}
}
