/*
 * Caches bitmaps keyed by URL on two levels: an in-memory list of CahceBitmap entries, and files
 * in CachePath named by the key with slashes removed. LoadBitmap searches memory first, then calls
 * ReadCache, which reads the file or downloads the bytes through OWeb and writes them to disk; it
 * then decodes the data and adds a new entry. RemoveCache recycles and empties the whole list, and
 * FindCache drops entries whose bitmap is recycled so the next load decodes them again from disk.
 */
package main.box.root;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;

/**
 * 资源缓存类
 *
 */
public class RCache {

	/**
	 * 缓存BITMAP文件夹
	 */
	public static String CachePath = Environment.getExternalStorageDirectory() + "/AvgOrange_Cache/";
	
	/**
	 * 位图缓存
	 */
	private static List<CahceBitmap> BitmapCache = new ArrayList<CahceBitmap>();

	/**
	 * 载入缓存位图
	 * @param Key 链接
	 */
	public static Bitmap LoadBitmap(String Key) {
		Bitmap bitmap;
		// Linear search by exact key; a null result covers both a miss and a recycled entry that
		// was just dropped.
		CahceBitmap bmp = FindCache(Key);
		if (bmp == null) {
			byte[] data = ReadCache(Key);
			if (data == null)
				bitmap =  null;
			else{
				bitmap = OBitmap.LoadBitmap(data);
				bmp = new CahceBitmap(Key, bitmap);
				BitmapCache.add(bmp);
			}
		} else
			bitmap = bmp.bitmap;
		
		return bitmap;
	}

	
	public static void RemoveCache(){

		for (int i = 0; i < BitmapCache.size(); i++) {
			if(BitmapCache.get(i).bitmap!=null&&BitmapCache.get(i).bitmap.isRecycled()==false)
				 BitmapCache.get(i).bitmap.recycle();
			// Entries are nulled before the list is cleared, so anyone still holding an entry sees
			// no bitmap.
			BitmapCache.get(i).bitmap=null;
		}
 		
		BitmapCache.clear();
	}

	/**
	 * 查找缓存
	 */
	private static CahceBitmap FindCache(String Key) {

		for (CahceBitmap c : BitmapCache)

			if (c.key.equals(Key)) {
				// A recycled or empty entry is dropped, which forces a reload. Returning right after remove
				// avoids a ConcurrentModificationException from the for-each loop.
				if (c.bitmap == null || c.bitmap.isRecycled()) {
					c.bitmap = null;
					BitmapCache.remove(c);
					return null;
				}
				return c;

			}

		return null;
	}
 
	/**
	 * 写入缓存
	 */
	public static void WriteCache(String key,byte[] value) {
		key=key.replace("/", "");
		File f = new File(CachePath);
		if (f.exists() == false) {
			// mkdir creates only the last level, so the parent storage directory must already
			// exist.
			f.mkdir();
		}
		OWRFile.writeFile(CachePath + key, value);
	}

	/**
	 * 读取缓存，本地没有时从网络下载并写入缓存
	 */
	public static byte[] ReadCache(String key) {
		String tempKey=key.replace("/", "");
		byte[] bytes;
		File f = new File(CachePath + tempKey);
		if (f.exists() == false) {
			// The download uses the original key with slashes, while the file name uses the
			// stripped key.
			bytes = OWeb.DownFile(key);
			if (bytes != null)
				WriteCache(tempKey, bytes);
			else
				return null;
		} else {
			OWRFile file = new OWRFile(CachePath + tempKey);
			bytes = file.GetDataAll();
		}
		return bytes;
	}
	
	/**
	 * 缓存位图数据
	 *
	 */
	public static class CahceBitmap {

		public CahceBitmap(String key, Bitmap bitmap) {
			this.key = key;
			this.bitmap = bitmap;
		}

		public String key;
		public Bitmap bitmap;

		
		/**
		 * 移除缓存
		 */
		public void Remove(){
			// Only recycles the bitmap and leaves the entry in the list; FindCache discards it on
			// its next lookup.
			if(bitmap!=null&&bitmap.isRecycled()==false)
			{
				bitmap.recycle();
				bitmap=null;
			}
		}
	}

}
