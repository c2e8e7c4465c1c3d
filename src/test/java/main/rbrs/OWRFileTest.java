/*
 * Round-trips values through OWRFile's static writers and its reader methods, and checks
 * HashToFile's lookup of packaged assets. The writers append to one shared byte list, and the
 * reader must consume fields in exactly that order, since nothing in the bytes marks where a field
 * starts.
 */
package main.rbrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Boot;

@RunWith(RobolectricTestRunner.class)
public class OWRFileTest {

	@Test
	public void readersReadWhatWritersWrote() {
		Boot.Shell();
		List<Byte> l = new ArrayList<Byte>();
		OWRFile.writeMs("AB", l);
		OWRFile.writeMs("GAMEDATA", l);
		OWRFile.writeInt(-2, l);
		OWRFile.writeInt(0x7f01fe80, l);
		OWRFile.writeBool(true, l);
		OWRFile.writeBool(false, l);
		OWRFile.writeString("三扇门 é", l);
		OWRFile.writeString("", l);
		OWRFile.writeUString("门\ud83d\ude00x", l);
		String path = TempVar.GamePath + "rw.bin";
		OWRFile.writeFile(path, l);
		OWRFile f = new OWRFile(path);
		// readMs always returns six characters: a shorter tag comes back padded with spaces, a
		// longer one cut to six.
		assertEquals("AB    ", f.readMs());
		assertEquals("GAMEDA", f.readMs());
		assertEquals(-2, f.read_int32());
		assertEquals(0x7f01fe80, f.read_int32());
		assertTrue(f.read_bool());
		assertFalse(f.read_bool());
		assertEquals("三扇门 é", f.read_string());
		assertEquals("", f.read_string());
		assertEquals("门\ud83d\ude00x", f.read_ustring());
		// A read position equal to the list size shows the reader consumed every written byte,
		// with none left over or overrun.
		assertEquals(l.size(), f.m_rpos);
		assertEquals(l.size(), f.GetDataAll().length);

		// Overwriting a longer file leaves only the new bytes.
		OWRFile.writeFile(path, new byte[] { 5, 0, 0, 0 });
		f = new OWRFile(path);
		assertEquals(4, f.GetDataAll().length);
		assertEquals(5, f.read_int32());
		// A missing file and a null stream both give an empty buffer rather than an exception.
		assertEquals(0, new OWRFile(TempVar.GamePath + "none.bin").GetDataAll().length);
		assertEquals(0, new OWRFile((InputStream) null).GetDataAll().length);
	}

	/** The asset of a listed path is the hashed folder then the hashed file, whatever the case. */
	@Test
	public void hashToFileFindsListedFilesOnly() throws Exception {
		Context c = Boot.Shell();
		// The lookup ignores letter case in both the folder and the file name; an unlisted file,
		// or a listed name under another folder, gives null.
		String name = OWRFile.HashToFile("Graphics/UI/talk.png");
		assertEquals(name, OWRFile.HashToFile("Graphics/ui/TALK.png"));
		Bitmap b = BitmapFactory.decodeStream(c.getAssets().open("game/" + name));
		assertEquals(900, b.getWidth());
		assertEquals(160, b.getHeight());
		assertNull(OWRFile.HashToFile("Graphics/UI/missing.png"));
		assertNull(OWRFile.HashToFile("Graphics/talk.png"));
	}
}
