/*
 * Loads or creates the stored user identity from the org_user_info preferences. GetDeviceInfor
 * reuses a saved username with its buy status, or builds a new one and saves it through
 * SetUserInfor. In both cases oneId is Build.ID joined to the username.
 */
package main.box.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.box.root.GERootMethod;
import main.rbrs.OWRFile;

public class DDeviceInfor {//一些需要从主界面获取的信息

	public String username;//用户名
	
	public String oneId;//唯一标识码
	
	public String device;//设备名
	
	public int buyStatus;//购买状态
	
	public String awardorderid;
	
	public int width;//宽
	
	public int height;//高
	public int screenHeight;//屏幕高 不去掉虚拟栏
	
	public int frontSize=13;//字体大小
	
	public SharedPreferences preferences;
	/**
	 * 获取用户名与购买状态
	 */
	public void GetDeviceInfor(){
		
		preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Activity.MODE_PRIVATE);
		username=preferences.getString("username", "");
		
		// An empty name means no user has been saved yet; only this branch sets device.
		if(!username.equals("")){
			//获取购买状态
			buyStatus=preferences.getInt("buyStatus", 0);
			
			oneId=Build.ID+username;
		} else{
			//如果用户名为空，设用户名为当前时间MD5
			device=Build.MODEL.replace(" ", "");
			
			Date d=new Date();
			long timeOne=d.getTime();
			//取 唯一标识MD5
			String stimeOne=timeOne+"";
			
			int goodid=GERootMethod.GetGoodsId();
			// A new name joins the MD5 of the current millisecond time, gIndex and the goods id
			// with underscores. It is stored with buy status 0 and also written to a file named
			// bug.
			username=DRemberValue.getFileMD5(stimeOne.getBytes())+"_"+DRemberValue.gIndex+"_"+goodid;
			Log.d("WEB", username);
			
			oneId=Build.ID+username;
			SetUserInfor(username, 0);
			
			List<Byte> list=new ArrayList<Byte>();
			OWRFile.writeString(username, list);
			OWRFile.writeFile("bug", list);
			
		}
		
	}
	
	/**
	 * 设置用户信息
	 * @param uname
	 * @param status
	 */
	public void SetUserInfor(String uname,int status){
		preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Activity.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username", uname);
		editor.putInt("buyStatus", status);
		editor.commit();
	}
	
	public void AwardGetOrderId(){
		awardorderid="";
		
		Date d=new Date();
		long timeOne=d.getTime();
		//取 唯一标识MD5
		String stimeOne=timeOne+"";
		
		// The order id is Build.ID followed by the MD5 of the current millisecond time.
		awardorderid=Build.ID+DRemberValue.getFileMD5(stimeOne.getBytes());
	}
	
}
