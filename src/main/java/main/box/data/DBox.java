/*
 * Saves the reader display settings held in TempVar, plus the inWifi flag in DRemberValue, to a
 * private SharedPreferences file and loads them back. Write stores every value together with an
 * isExist marker. Read returns false and leaves every field untouched until that marker has been
 * written once. Both methods need DRemberValue.BoxContext to be set first.
 */
package main.box.data;

import android.app.Activity;
import android.content.SharedPreferences;

import main.rbrs.TempVar;

public class DBox {

	private static SharedPreferences preferences;
	/**
	 * 读取信息
	 * @return 是否已保存过设置
	 */
	public static boolean Read(){
		preferences = DRemberValue.BoxContext.getSharedPreferences("org_alone_user_info", Activity.MODE_PRIVATE);
		// Only Write sets isExist, so before the first save getString falls back to the empty
		// string and the in-memory defaults stay as they are.
		if(preferences.getString("isExist", "").equals("")) {
			return false;
		}
		
		TempVar.IsAntiAlias=preferences.getBoolean("IsAntiAlias", true);
		TempVar.IsUserBitmapFont=preferences.getBoolean("IsUserBitmapFont", false);
		DRemberValue.inWifi=preferences.getBoolean("inWifi", true);
		TempVar.IsButtonTwice=preferences.getBoolean("IsButtonTwice", false);
		TempVar.IsHeightAntiAnias=preferences.getBoolean("IsHeightAntiAnias", false);
		TempVar.ReadSpeed=preferences.getInt("ReadSpeed", 4);
		TempVar.FontZoom=preferences.getFloat("FontZoom", 1.2f);
		
		return true;
		
	}
	
	/**
	 * 写入信息
	 */
	public static void Write(){
		preferences = DRemberValue.BoxContext.getSharedPreferences("org_alone_user_info", Activity.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("IsAntiAlias", TempVar.IsAntiAlias);
		editor.putBoolean("IsUserBitmapFont", TempVar.IsUserBitmapFont);
		editor.putBoolean("inWifi", DRemberValue.inWifi);
		editor.putBoolean("IsButtonTwice", TempVar.IsButtonTwice);
		editor.putBoolean("IsHeightAntiAnias", TempVar.IsHeightAntiAnias);
		editor.putInt("ReadSpeed", TempVar.ReadSpeed); 
		editor.putFloat("FontZoom", TempVar.FontZoom);
		editor.putString("isExist", "isExist");
		editor.commit();
		
	}
}
