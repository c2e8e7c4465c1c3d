/*
 * Checks how OBitmap.LoadBitamp resolves a game path on a freshly booted game. A packaged asset
 * loads, while missing, folder-only and empty paths give null. With DRemberValue.srcPath at 0 even
 * the packaged asset gives null. Once a local copy exists, it loads instead.
 */
package main.rbrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import main.box.data.DRemberValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

@RunWith(RobolectricTestRunner.class)
public class OBitmapTest {

	/** A local GamePath + path + "0" file wins over the asset; the asset is read only when srcPath is not 0. */
	@Test
	public void loadBitampPrefersLocalFile() throws Exception {
		Boot.Game();
		assertEquals(900, OBitmap.LoadBitamp("Graphics/UI/talk.png").getWidth());
		assertNull(OBitmap.LoadBitamp("Graphics/UI/missing.png"));
		assertNull(OBitmap.LoadBitamp("Graphics/UI/"));
		assertNull(OBitmap.LoadBitamp(""));
		DRemberValue.srcPath = 0;
		try {
			assertNull(OBitmap.LoadBitamp("Graphics/UI/talk.png"));
		} finally {
			// Restored in finally so later tests run with srcPath 1 even if the assertion above
			// fails.
			DRemberValue.srcPath = 1;
		}
		new File(TempVar.GamePath + "Graphics/UI").mkdirs();
		// The local copy's name is the path plus "0"; a 3-wide bitmap tells it apart from the
		// 900-wide asset.
		FileOutputStream out = new FileOutputStream(TempVar.GamePath + "Graphics/UI/talk.png0");
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals(3, OBitmap.LoadBitamp("Graphics/UI/talk.png").getWidth());
	}
}
