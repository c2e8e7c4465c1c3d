package main.rbrs;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import main.box.data.DRemberValue;

/**
 * The one binary reader and, in its static methods, the writers that are its inverse. The whole
 * content is buffered, so m_rpos is an absolute cursor that callers may move. Every file uses one
 * layout: int32 little-endian; a bool is one byte; a string is an int32 byte count then UTF-8; a
 * ustring is an int32 byte count then UTF-16LE; a tag (Ms) is 6 ASCII bytes with no count.
 */
public class OWRFile {
	private static final int MS_LENGTH = 6;
	private byte[] data;
	public int m_rpos = 0;

	/** A file that cannot be read gives an empty buffer. */
	public OWRFile(String path) {
		try {
			data = readAll(new FileInputStream(new File(path)));
		} catch (IOException e) {
			Log.e("WEB", "OWRFile " + path + ": " + e);
			data = new byte[0];
		}
	}

	/** A null stream, as given when an asset could not be opened, gives an empty buffer. */
	public OWRFile(InputStream in) {
		try {
			data = in == null ? new byte[0] : readAll(in);
		} catch (IOException e) {
			Log.e("WEB", "OWRFile stream: " + e);
			data = new byte[0];
		}
	}

	/** Reads the stream to its end and closes it. */
	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// With a non-empty buffer, read returns at least one byte or -1 at the end, so the
			// loop ends only at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public int read_int32() {
		// Little-endian, so bytes 01 02 00 00 give 513 and FF FF FF FF gives -1. Reading past the
		// end throws before m_rpos moves.
		int v = (data[m_rpos] & 0xff) | (data[m_rpos + 1] & 0xff) << 8
				| (data[m_rpos + 2] & 0xff) << 16 | (data[m_rpos + 3] & 0xff) << 24;
		m_rpos += 4;
		return v;
	}

	public boolean read_bool() {
		return data[m_rpos++] != 0;
	}

	public String read_string() {
		return readText(StandardCharsets.UTF_8);
	}

	public String read_ustring() {
		return readText(StandardCharsets.UTF_16LE);
	}

	private String readText(java.nio.charset.Charset cs) {
		int len = read_int32();
		// len counts bytes, not characters: "é" is 2 UTF-8 bytes, and 3 characters in UTF-16LE are
		// 6. A negative or too-large len throws.
		String s = new String(data, m_rpos, len, cs);
		m_rpos += len;
		return s;
	}

	public String readMs() {
		String s = new String(data, m_rpos, MS_LENGTH, StandardCharsets.US_ASCII);
		m_rpos += MS_LENGTH;
		return s;
	}

	public byte[] GetDataAll() {
		// This is the buffer itself, so a caller's changes show in later reads.
		return data;
	}

	public void close_read() {
		// Later reads throw; an array already taken from GetDataAll keeps its content.
		data = new byte[0];
		m_rpos = 0;
	}

	public static void writeInt(int v, List<Byte> out) {
		for (int i = 0; i < 4; i++) {
			// Lowest byte first, mirroring read_int32: 258 is written as 02 01 00 00.
			out.add((byte) (v >> (8 * i)));
		}
	}

	public static void writeBool(boolean b, List<Byte> out) {
		out.add((byte) (b ? 1 : 0));
	}

	public static void writeString(String s, List<Byte> out) {
		writeBytes(s.getBytes(StandardCharsets.UTF_8), out);
	}

	public static void writeUString(String s, List<Byte> out) {
		writeBytes(s.getBytes(StandardCharsets.UTF_16LE), out);
	}

	private static void writeBytes(byte[] b, List<Byte> out) {
		// The count is in bytes of the chosen charset, as readText expects.
		writeInt(b.length, out);
		for (byte x : b) {
			out.add(x);
		}
	}

	/** The tag is cut or padded with spaces to 6 characters. */
	public static void writeMs(String s, List<Byte> out) {
		// "%-6.6s" pads with spaces or cuts: "Map" gives "Map   " and "Picture1" gives "Pictur".
		// Non-ASCII characters become '?'.
		byte[] b = String.format("%-" + MS_LENGTH + "." + MS_LENGTH + "s", s)
				.getBytes(StandardCharsets.US_ASCII);
		for (byte x : b) {
			out.add(x);
		}
	}

	public static void writeFile(String path, List<Byte> data) {
		byte[] b = new byte[data.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = data.get(i);
		}
		writeFile(path, b);
	}

	/** Creates or overwrites the file; a failure is logged, not thrown. */
	public static void writeFile(String path, byte[] data) {
		try {
			// The parent folder must already exist; otherwise the open fails and the failure is
			// only logged.
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("WEB", "writeFile " + path + ": " + e);
		}
	}

	/**
	 * Maps a "/"-separated game path to its asset name under assets/game/: the hashed name of its
	 * folder (DRemberValue.dirHash, keyed by the lower-case folder path in "\" form) then the
	 * hashed name of the file (DRemberValue.fileHash, keyed by the lower-case full path in "\"
	 * form). Null when the file is not listed.
	 */
	public static String HashToFile(String path) {
		// For example, "Graphics/Picture/star.png" gives the key "graphics\picture\star.png" and
		// the folder key "graphics\picture".
		String key = path.replace('/', '\\').toLowerCase();
		String file = DRemberValue.fileHash.get(key);
		if (file == null) {
			return null;
		}
		int cut = key.lastIndexOf('\\');
		// A path with no folder maps to the hashed file name alone.
		return cut < 0 ? file : DRemberValue.dirHash.get(key.substring(0, cut)) + "/" + file;
	}
}
