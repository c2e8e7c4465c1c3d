package main.rbrs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import game.canvas.CMain;
import game.data.DGameSystem;
import game.data.DMain;
import game.interpreter.IMain;
import game.scene.SBase;

import java.util.ArrayList;
import java.util.List;

import main.hot.HotPath;

/**
 * State the whole program shares. The user settings start at the defaults DBox writes, since
 * DBox.Read leaves them alone until settings were saved once.
 */
public class TempVar {
	public static DMain data;
	public static DGameSystem system;
	public static GraphicsMain gm;
	public static SBase scene;
	public static CMain canvas;
	public static IMain logic;
	public static HotPath hotPath;
	public static Context context;
	public static List<Activity> allActivities = new ArrayList<Activity>();
	public static Bitmap saveBitmap;
	/** The game's own folder, ending with "/"; saves and local files are written there. */
	public static String GamePath;

	public static int GameWidth;
	public static int GameHeight;
	/**
	 * Set as a side effect of reading the game data; versions 100, 102 and 103 are read.
	 */
	public static int DataVersion;
	/** Surface size in pixels; the host activity sets it before the surface exists. */
	public static int Scenewidth;
	public static int Sceneheight;
	/** Game-to-screen scale and its inverse. */
	public static float zoomScene = 1;
	/**
	 * With the stated inverse, a game 960 wide on a 1920-pixel surface gives zoomScene 2 and
	 * zoomSceneF 0.5.
	 */
	public static float zoomSceneF = 1;
	/** Letterbox offsets of the game on the surface. */
	public static int Dleft = 0;
	public static int Dtop = 0;
	public static boolean isHD;
	/** Scale the game to fit the surface. */
	public static boolean IsZoom = true;
	public static int FPS = 30;
	/** -1 while no custom UI is open. */
	public static int CUIFromIndex = -1;

	/**
	 * Keep these equal to the defaults DBox writes; otherwise a first run behaves differently from
	 * a run after the settings were saved.
	 */
	public static boolean IsUserBitmapFont = false;
	public static boolean IsAntiAlias = true;
	public static boolean IsHeightAntiAnias = false;
	public static boolean IsButtonTwice = false;
	public static int ReadSpeed = 4;
	public static float FontZoom = 1.2f;
}
