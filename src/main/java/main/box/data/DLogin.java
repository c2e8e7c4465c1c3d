/*
 * Holds the login session (token, device, ids, user name) and talks to the web API. The
 * constructor restores the session from the info.oge file and the org_user_info preferences,
 * copying whichever store is missing from the other; WriteData saves it back. tokenInit, Login,
 * Logout, GetUserInfo and GetBuyList each send one request with the current token, change fields
 * only on a success status, and return false or -1 on any failure. IsBuy and IsVip then read the
 * fetched buy list and VIP time.
 */
package main.box.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.OWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLogin {

	public String token;

	public String device;
	
	public String oneId;
	
	public String uid;
	
	public String userName;
	
	public String password;
	
	public int money;//鲜花
	
	public int totalMoney;//香蕉
	
	public String facePath;//头像
	
	public int[] buyedList;
	
	public String VipTime;//vip时间
	
	public String angel;
	
	public String author;
	
	public String phone_vip;
	
	private SharedPreferences preferences;
	
	public DLogin(){
		
		File f=new File(DRemberValue.PathBase+"info.oge");
		preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Activity.MODE_PRIVATE);
		token=preferences.getString("token", "");
		// The preferences token decides between stores. With both present the file wins, and with
		// only one present that one is read and copied to the other. With neither, a fresh device
		// name and a time-based oneId are made.
		if(f.exists()&&!token.equals("")){//文件  token都存在
			
			OWRFile read=new OWRFile(DRemberValue.PathBase+"info.oge");
			// Fields are read in the order WriteData writes them: token, device, oneId, uid,
			// userName, password, isLogin; changing either order breaks restore.
			token=read.read_string();
			device=read.read_string();
			oneId=read.read_string();
			uid=read.read_string();
			userName=read.read_string();
			password=read.read_string();
			DRemberValue.isLogin=read.read_bool();
			read.close_read();
			
		}else if(!token.equals("")){//文件不存在   token存在
			
			token=preferences.getString("token", "");
			device=preferences.getString("device", "");
			oneId=preferences.getString("oneId", "");
			uid=preferences.getString("uid", "");
			userName=preferences.getString("userName", "");
			password=preferences.getString("password", "");
			DRemberValue.isLogin=preferences.getBoolean("isLogin", false);
			
			// Mode 1 rewrites only the missing file from the values just read from preferences.
			WriteData(1);
			
		}else if(f.exists()){//文件存在       token不存在
			
			OWRFile read=new OWRFile(DRemberValue.PathBase+"info.oge");
			token=read.read_string();
			device=read.read_string();
			oneId=read.read_string();
			uid=read.read_string();
			userName=read.read_string();
			password=read.read_string();
			DRemberValue.isLogin=read.read_bool();
			read.close_read();
			
			// Mode 2 copies the file values into preferences, the store that was missing.
			WriteData(2);
			
		}else{//都不存在
			token="";
			
			device=Build.MODEL.replace(" ", "");
			
			Date d=new Date();
			oneId=Build.ID+d.getTime();
			
			uid="";
			userName="";
			password="";
		}
	}
	
	/**
	 * 写数据
	 * @param mode   1:写入文件    2:写入SP    其他:写入所有
	 */
	public void WriteData(int mode){
		
		// Both layouts must stay in step with the constructor's reads. The password slot is always
		// written empty and the preferences password key removed, so a restored session has an
		// empty password.
		if(mode==1){
			
			List<Byte> list=new ArrayList<Byte>();
			OWRFile.writeString(token, list);
			OWRFile.writeString(device, list);
			OWRFile.writeString(oneId, list);
			OWRFile.writeString(uid, list);
			OWRFile.writeString(userName, list);
			OWRFile.writeString("", list);//the password is not kept
			OWRFile.writeBool(DRemberValue.isLogin, list);
			OWRFile.writeFile(DRemberValue.PathBase+"info.oge", list);
			
		}else if(mode==2){
			
			preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Activity.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("token", token);
			editor.putString("device", device);
			editor.putString("oneId", oneId);
			editor.putString("uid", uid);
			editor.putString("userName", userName);
			editor.remove("password");//the password is not kept
			editor.putBoolean("isLogin", DRemberValue.isLogin);
			editor.commit();
			
		}else{
			
			List<Byte> list=new ArrayList<Byte>();
			OWRFile.writeString(token, list);
			OWRFile.writeString(device, list);
			OWRFile.writeString(oneId, list);
			OWRFile.writeString(uid, list);
			OWRFile.writeString(userName, list);
			OWRFile.writeString("", list);//the password is not kept
			OWRFile.writeBool(DRemberValue.isLogin, list);
			OWRFile.writeFile(DRemberValue.PathBase+"info.oge", list);
			
			preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Activity.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("token", token);
			editor.putString("device", device);
			editor.putString("oneId", oneId);
			editor.putString("uid", uid);
			editor.putString("userName", userName);
			editor.remove("password");//the password is not kept
			editor.putBoolean("isLogin", DRemberValue.isLogin);
			editor.commit();
			
		}
		
	}
	
	
	public int tokenInit(){//token初始化
		try {
			
			// An empty device or oneId is filled before the request; a null one throws and ends in
			// the -1 path.
			if(device.length()<=0){
				device=Build.MODEL.replace(" ", "");
				if(device.length()<=0){
					device="未知设备";
				}
			}
			
			if(oneId.length()<=0){
				Date d=new Date();
				oneId=Build.ID+d.getTime();
				if(oneId.length()<=0){
					oneId=d.getTime()+"";
				}
			}
			
			String url=DWebConfig.apiBase+"?action=token_init&device=android"+
                "&device_code="+URLEncoder.encode(device, "UTF-8")+"&device_id="+oneId+"&token="+token;
			
			
			String rs=OWeb.GetUrl(url);
			
			
			JSONObject json=new JSONObject(rs);
			
			// On success the token and uid are replaced in memory only; WriteData has to run for
			// them to survive a restart. The returned hpAdd comes from the response, and -1 covers
			// both a non-positive status and any exception.
			if(json.getInt("status")>0){
				
				//拿到token
				token=json.getJSONObject("data").getString("token");
				
				//拿到用户ID
				uid=json.getJSONObject("data").getString("uid");
				
				return json.getJSONObject("data").getInt("hpAdd");
			}else{
				return -1;
			}
				
		} catch (Exception e) {//token初始化出错
			return -1;
		}
	}
	
	public boolean Login(String username,String password){
		try {
			String url=DWebConfig.apiBase+"?action=login&username="+URLEncoder.encode(username, "UTF-8")+
					  "&password="+URLEncoder.encode(password, "UTF-8")+"&token="+token;
								
			String rs=OWeb.GetUrl(url);
			
			JSONObject json=new JSONObject(rs);
			int status=json.getInt("status");
			
			if(status>0){
				
				// Credentials are kept only in memory on success; the token is not replaced here.
				this.userName=username;
				this.password=password;
				return true;
				
			}else{
				
				return false;
			}
			
		} catch (Exception e) {
			
			return false;
			
		}
	}

	public boolean Logout(){
		try {
			String url=DWebConfig.apiBase+"?action=logout&token="+token;
			
			String rs=OWeb.GetUrl(url);
			
			JSONObject json=new JSONObject(rs);
			
			if(json.getInt("status")>0){
				
				//用户名 与 密码全都清空
				userName="";
				password="";
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean GetUserInfo(){
		try {
			String url=DWebConfig.apiBase+"?action=user_info&uid="+uid+"&token="+token;
			
			String rs=OWeb.GetUrl(url);
			JSONObject json=new JSONObject(rs);
			
			if(json.getInt("status")>0){
				
				// User data sits under a key equal to the uid, so uid must be set first, for
				// example by tokenInit. coin3 fills money and coin4 fills totalMoney.
				money=json.getJSONObject("data").getJSONObject(""+uid).getInt("coin3");
				totalMoney=json.getJSONObject("data").getJSONObject(""+uid).getInt("coin4");
				
				facePath=json.getJSONObject("data").getJSONObject(""+uid).getString("avatar");
				VipTime=json.getJSONObject("data").getJSONObject(""+uid).getString("client_vip_timeline");
				author=json.getJSONObject("data").getJSONObject(""+uid).getString("author_flag");
				phone_vip=json.getJSONObject("data").getJSONObject(""+uid).getString("client_vip");
				angel=json.getJSONObject("data").getJSONObject(""+uid).getString("silver_vip");
				
				Log.d("WEB", "author:"+author);
				Log.d("WEB", "phone_vip:"+phone_vip);
				Log.d("WEB", "angel:"+angel);
				
				return true;
				
			}else{
				return false;
			}
			
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean GetBuyList(){
		try {
			
			String url=DWebConfig.apiBase+"?action=paid_games&token="+token;
			
			String rs=OWeb.GetUrl(url);
			
			JSONObject json=new JSONObject(rs);
			
			// Unlike the other calls, this one needs status exactly 1; on failure buyedList keeps
			// its previous contents.
			if(json.getInt("status")==1){
				
				JSONArray array=json.getJSONObject("data").getJSONArray("gindexes");
				
				buyedList=new int[array.length()];
				
				for(int i=0;i<array.length();i++){
					
					buyedList[i]=array.getInt(i);
				}
				
				return true;
			}else{
				return false;
			}
			
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean IsBuy(int gindex){
		
		// Linear scan of the last fetched list; before any successful GetBuyList every game reads
		// as not bought.
		if(buyedList!=null){
			
			for(int i=0;i<buyedList.length;i++){
				
				if(buyedList[i]==gindex){
					return true;
				}
				
			}
			return false;
		}
		return false;
		
	}
	
	public boolean IsVip(){
		
		// VipTime is compared as Unix seconds against the first ten digits of the current
		// millisecond time, e.g. 1234567890123 becomes 1234567890. A null value counts as 0, which
		// is never in the future. VipTime must be a decimal integer that fits in an int.
		if(VipTime==null){
			VipTime="0";
		}
		
		Date date=new Date();
		String temp=date.getTime()+"";
		int time1=Integer.valueOf(VipTime);
		int time2=Integer.valueOf(temp.substring(0, 10));
		if(time1>time2){
			return true;
		}
		return false;
		
	}
	
	
}
