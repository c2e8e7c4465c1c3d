/*
 * Keeps one-shot flags in the private shared preferences file "org_user_info". Each getter returns
 * true only until it has run once, across launches, and then writes false. The constructor reads
 * DRemberValue.BoxContext, so that context must be set first.
 */
package main.box.root;

import android.app.Activity;
import android.content.SharedPreferences;

import main.box.data.DRemberValue;

/**
 * 应用程序逻辑的读写 
 *
 */
public class DBusinessLogic {
	
	/**
	 * 是否第一次启动
	 */
	public boolean isFirst=true;
	
	public SharedPreferences preferences;
	
	public boolean FirstLoadTipShow=true;
	
	public DBusinessLogic()
	{
		// Throws NullPointerException if DRemberValue.BoxContext is still null.
		preferences=DRemberValue.BoxContext.getSharedPreferences("org_user_info",Activity.MODE_PRIVATE);
	}
	
	/**
	 * 获得是否第一次启动, 并将值设置为false
	 */
	public boolean GetFirst()
	{
		isFirst=preferences.getBoolean("IsFirst", true);
		if(isFirst==true)
		{
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("IsFirst", false);
			// commit writes synchronously, so a later call, even in the same process, reads false.
			editor.commit();
			return isFirst;
		}
		else
			return isFirst;
		
	}
	
	public boolean GetFirstLoadTipShow()
	{
		FirstLoadTipShow=preferences.getBoolean("FirstLoadTipShow", true);
		if(FirstLoadTipShow==true)
		{
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("FirstLoadTipShow", false);
			editor.commit();
			return FirstLoadTipShow;
		}
		else
		return FirstLoadTipShow;
	}
}
