/*
 * Draws text from bitmap fonts. One form loads a single image that the number methods treat as a
 * strip of ten digit cells. The other reads a font file through OWRFile with a header and one
 * record per character (index, width, height, key), then loads page images in which glyphs sit in
 * a grid of rows×cols cells, each max_w×max_h. GetFont crops a glyph cell from its page, scaled by
 * zoom. GetWidth and GetHeight measure from the same records, or use the shared system paint when
 * isUserBitmap is false. Each record also feeds the shared width list and tallest height in
 * TempVar.hotPath.
 */
package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.InputStream;
import java.util.Hashtable;

public class OFont {
	/**
	 * Holds the glyph pages from the font file, or just the digit strip in slot 0 for the
	 * single-image form.
	 */
	private Bitmap[] FontBitmap;
	/**
	 * Scales both the glyph sizes and the crop offsets. Nothing shown changes it from 1.0.
	 */
	private float zoom = 1.0f;

	private int page; // 页数
	private int rows; // 行数
	private int cols; // 列数
	private int max_w; // 字體最大寬度
	private int max_h; // 字體最大長度
	private int char_count; // 字库文字总数
	private Paint paint;
	//自定义字体或系统字体
	private boolean isUserBitmap;

	public class FontData {
		public int width = 0; // 字體寬度
		public int height = 0; // 字體高度
		public int index = 0;	//字库中的序列

		public FontData(int fontIndex, int w, int h) {
			// Widths and heights are clamped to at least 1. OneHeight only grows, so it ends as
			// the tallest glyph over every font read.
			this.width = w <= 0 ? 1 : w;
			this.height = h <= 0 ? 1 : h;
			this.index = fontIndex;
			Log.d("WEB","width"+this.width);
			if (TempVar.hotPath.fontWidths.size() == 0)
				TempVar.hotPath.AddFontWidth(this.width, 1); // 添加首个自定义字库宽度
			else{
				// 如果新读取到的自定义字库文件中的字符宽度与存在的字符宽度不同，则加入宽度组列表中
				if (!TempVar.hotPath.existFontWidth(w))
					TempVar.hotPath.AddFontWidth(this.width, 1);
			}
			Log.d("WEB","width"+this.width);
			if (height > TempVar.hotPath.OneHeight) {
				TempVar.hotPath.OneHeight = height;
			}
			Log.d("WEB","height"+this.height);
		}
	}

	private Hashtable<String, FontData> hash;

	public OFont(String image) {
		paint = new Paint();
		FontBitmap = new Bitmap[1];
		// The number methods split this one bitmap into ten equal-width digit columns.
		FontBitmap[0] = OBitmap.LoadBitamp("Graphics/Other/" + image);
		isUserBitmap = false;
	}
	public OFont(String path,int fontsize) {
		hash = new Hashtable<String, FontData>();
		InputStream is = null;
		try {
			is = TempVar.context.getResources().getAssets().open("game/"+OWRFile.HashToFile("Font/" + path+"$"+fontsize+".xfi"));
		} catch (Exception e) {
			// On failure is stays null, so ReadData is skipped and isUserBitmap becomes false.
			Log.d("WEB","OFONT FAILED!");
		}
		paint = new Paint();
		// Without its file the font measures with the system font and draws blank cells.
		if (is != null) {
			OWRFile wrf = new OWRFile(is);
			ReadData(wrf,path,fontsize);
		}
		isUserBitmap = is != null;
	}
	public OFont(boolean isUserBitmap) {
		this.isUserBitmap = isUserBitmap;
	}
	// 读取字库文件
	private void ReadData(OWRFile wrf, String path, int fontsize) {
		// The header is five int32 values in this order; the char_count records follow, then the
		// page images are loaded.
		rows = wrf.read_int32(); // 行数
		cols = wrf.read_int32(); // 列数
		max_w = wrf.read_int32(); // 字體最大寬度
		max_h = wrf.read_int32(); // 字體最大長度
		char_count = wrf.read_int32(); // 字库文字总数
		// For example, rows 10, cols 10 and char_count 250 give page 2, so three page bitmaps are
		// loaded, numbered $1 to $3.
		page = char_count / (rows * cols); // 页数

		FontBitmap = new Bitmap[page + 1];
		for (int i = 0; i < char_count; i++) {
			ReadFontHash(wrf);
		}
		for (int i = 0; i < FontBitmap.length; i++) {
			FontBitmap[i] = OBitmap.LoadBitamp("Font/" + path + "$"
					+ fontsize + "$" + (i + 1) + ".png");
		}
		
	}
	public Bitmap GetFont(String s){
		FontData fd = hash.get(s);
		if(fd == null){
			// Missing characters fall back to the replacement glyph; if that key is also absent
			// they get a blank cell as wide and high as GetWidth and GetHeight measure.
			if (hash.get("\ufffd\ufffd") != null)
				return GetFont("\ufffd\ufffd");
			return Bitmap.createBitmap(GetWidth(s), GetHeight(s), Bitmap.Config.ARGB_8888);
		}
		else{
			// For example, with rows and cols both 10, index 123 gives page 1 and cell 23, which
			// is column 3, row 2. The matrix shifts the page by -3·max_w and -2·max_h (times
			// zoom), so that cell lands at the origin of a bitmap the glyph's own size.
			int pageIndex = fd.index / (rows * cols);
			int cell = fd.index % (rows * cols);
			Bitmap b = Bitmap.createBitmap((int)(fd.width*zoom), (int)(fd.height*zoom), Bitmap.Config.ARGB_8888);
			Canvas g = new Canvas(b);
			Matrix m = new Matrix();
			m.setValues(new float[] { zoom, 0, -(cell % cols) * max_w *zoom, 0, zoom, -(cell / cols) * max_h*zoom, 0, 0, 1 });
			g.drawBitmap(FontBitmap[pageIndex], m, paint);
			return b;
		}
	}
	public Bitmap GetNumber(int digit){
		if (FontBitmap[0] == null)
			return null;
		// Digit 3 with a strip 200 wide gives cw 20, so the strip shifts left by 60.
		int cw = FontBitmap[0].getWidth() / 10;
		Bitmap tmp = Bitmap.createBitmap(cw, GetNumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmp);
		Matrix m = new Matrix();
		m.setValues(new float[] { 1, 0, -cw * digit, 0, 1, 0, 0, 0, 1 });
		canvas.drawBitmap(FontBitmap[0], m, paint);
		return tmp;
	}
	public int GetNumWidth(int num){
		// For example, 205 with a strip 200 wide gives 3 × 200 / 10 = 60.
		return (String.valueOf(num)).length() * FontBitmap[0].getWidth() / 10;
	}
	public int GetNumHeight(){
		return FontBitmap[0].getHeight();
	}
	public void DisposeNum(){
		if (FontBitmap[0] != null && FontBitmap[0].isRecycled() == false)
			FontBitmap[0].recycle();
		// After this, GetNumber returns null until the slot is filled again.
		FontBitmap[0] = null;
	}
		
	// 读取字库的哈稀表(序列+宽度+高度+文字)
	private void ReadFontHash(OWRFile wrf) {
		// Java evaluates the arguments left to right, matching the record order index, width,
		// height. The key string is read last.
		FontData fd = new FontData(wrf.read_int32(), wrf.read_int32(),
					wrf.read_int32());	//序列，宽度，高度
		hash.put(wrf.read_ustring(), fd);
	}
	public void Dispose(){
		if (FontBitmap != null) {
			for (Bitmap b : FontBitmap) {
				if (b != null) {
					b.recycle();
				}
			}
			// Nulling the array makes any later Dispose call do nothing.
			FontBitmap = null;
		}
	}
	/**
	 * These static helpers measure with the given paint. The height ignores the string and is just
	 * the text size.
	 */
	public static int GetWidth(String s, Paint paint) {
		return (int) (paint.measureText(s));
	}

	public static int GetHeight(String s, Paint paint) {
		return (int) paint.getTextSize();
	}

	public int GetHeight(String s) {
		// If an exception is caught before h is set, 0 is returned.
		int h = 0;
		try {
			if (isUserBitmap) {
				FontData fd = hash.get(s);
				if (fd == null) {
					// 如果读取的字符在字库文件中没有坐标数据
					if (hash.get("\ufffd\ufffd") != null)
						h = GetHeight("\ufffd\ufffd");
					else
						h = max_h;
				} else {
					h = (int) (fd.height * zoom);
				}
			} else {
				// 系统字体
				h = (int) (TempVar.gm.paint.getTextSize());
			}
		} catch (Exception e) {
			Log.e("WEB", "GetHeight" + e.toString());
			e.printStackTrace();
		}
		return h;
	}

	public int GetWidth(String s) {
		// Sums each char's glyph width. For example, "ab" where a is 12 wide, b is missing, no
		// replacement key exists and max_w is 16 gives 28.
		int w = 0;
		if (isUserBitmap) {
			// 自定义字体
			char[] c = s.toCharArray();
			for (int i = 0; i < c.length; i++) {
				String ch = String.valueOf(c[i]);
				FontData fd = hash.get(ch);
				// The replacement key is two chars, so it is looked up whole, not measured per char.
				if (fd == null)
					fd = hash.get("\ufffd\ufffd");
				if (fd == null) {
					w += max_w;
				} else {
					w += (int) (fd.width * zoom);
				}
			}
		} else {
			// 系统字体
			w = (int) (TempVar.gm.paint.measureText(s));
		}
		return w;
	}
}
