package main.rbrs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import main.box.data.DRemberValue;

/**
 * Static bitmap loading and saving. Game resources are local files under TempVar.GamePath with a
 * "0" suffix, or, when DRemberValue.srcPath is not 0, hashed assets under assets/game/.
 */
public class OBitmap {

	/**
	 * Loads a game resource such as "Graphics/UI/x.png"; null when it is missing or the path has
	 * no file name.
	 */
	public static Bitmap LoadBitamp(String path) {
		try {
			if (NoFile(path)) {
				return null;
			}
			// The "0" suffix marks local game files; local files win over packaged assets.
			File f = new File(TempVar.GamePath + path + "0");
			if (f.isFile()) {
				return BitmapFactory.decodeFile(f.getPath());
			}
			// With srcPath 0 there are no packaged assets, so a missing local file gives null.
			if (DRemberValue.srcPath != 0) {
				String name = OWRFile.HashToFile(path);
				if (name == null) {
					return null;
				}
				return LoadBitmapAssets(TempVar.context.getResources(), "game/" + name);
			}
		} catch (Exception e) {
			Log.e("WEB", "LoadBitamp " + path + ": " + e);
		}
		return null;
	}

	/** Whether a game path names only a folder, as a nil file name gives, e.g. "Graphics/UI/". */
	static boolean NoFile(String path) {
		// "Graphics/UI/" gives "" and true; a path without '/' is checked whole, since lastIndexOf
		// returns -1.
		return path.substring(path.lastIndexOf('/') + 1).length() == 0;
	}

	/** Decodes a plain asset path; null when it cannot be read. */
	public static Bitmap LoadBitmapAssets(Resources res, String path) {
		try {
			InputStream in = res.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("WEB", "LoadBitmapAssets " + path + ": " + e);
			return null;
		}
	}

	public static Bitmap LoadBitmap(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/** Null when the bytes are not an image. */
	public static Bitmap LoadBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Decodes the local file fullPath + "0" (local game files carry that suffix); null when it is
	 * missing.
	 */
	public static Bitmap LoadBitampAllPath(String fullPath, BitmapFactory.Options opts) {
		File f = new File(fullPath + "0");
		if (!f.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(f.getPath(), opts);
	}

	/** Writes bmp to TempVar.GamePath + name at quality 100; a failure is logged. */
	public static void saveBmp(String name, Bitmap bmp, Bitmap.CompressFormat format) {
		try {
			// The name is used as given; unlike the loaders, no "0" suffix is added.
			FileOutputStream out = new FileOutputStream(TempVar.GamePath + name);
			try {
				bmp.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("WEB", "saveBmp " + name + ": " + e);
		}
	}
}
