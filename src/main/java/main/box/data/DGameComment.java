/*
 * One comment on a book, built from server JSON or from local values, with lazy avatar handling.
 * Its bitmap field falls back to the shared DRemberValue.commentHeadImage whenever no own image is
 * usable. GetBitmap reloads through RCache when online, and DisposeBitmap or ClearBitmap release
 * the image.
 */
package main.box.data;

import android.graphics.Bitmap;
import android.util.Log;

import main.box.root.RCache;

import org.json.JSONObject;

public class DGameComment {

	public String username;//用户名
	
	public String headPath;//头像路径
	
	public int gindex;//书的id
	
	public String time;//评论时间
	
	public String content;//评论内容
	
	public int author_flag;//作者
	
	public int silver_vip;
	
	public int client_vip;
	
	public int cid;
	
	public int uid;
	
	public long add_time;
	
	public Bitmap bitmap;//头像图片
	
	public DGameComment(JSONObject json){
		bitmap=null;
		// Keys are read in order, so a missing or mistyped key stops parsing there and leaves the
		// later fields at their defaults; the error is only logged.
		try {
			cid=json.getInt("cid");
			
			gindex=json.getInt("gindex");
			
			uid=json.getInt("uid");
			
			username=json.getString("username");
			
			add_time=json.getInt("add_time");
			
			content=json.getString("content");
			
			author_flag=json.getInt("author_flag");
			
			silver_vip=json.getInt("silver_vip");
			
			client_vip=json.getInt("client_vip");
			
			headPath=json.getString("avatar");
		} catch (Exception e) {
			Log.d("WEB","JSON异常");//网络JSON异常
		}
	}
	
	public DGameComment(String name,String con,String ptTime){
		username=name;//用户名
		
		content=con;//评论内容
		
		time=ptTime;//评论时间		
	}
	
	public DGameComment(String pcontent,long padd_time,int pgindex,String path){
		username="手机匿名用户";
		
		content=pcontent;//评论内容
		
		add_time=padd_time;//评论时间	
		
		gindex=pgindex;//小说ID
		
		headPath=path;
	}
	
	/**
	 * 加载头像
	 */
	public void LoadBitmap(){
		bitmap=RCache.LoadBitmap(headPath);
		if(bitmap==null){
			bitmap=DRemberValue.commentHeadImage;
		}
	}
	
	/**
	 * 使用头像
	 */
	public Bitmap UseBitmap(){
		if(bitmap==null||bitmap.isRecycled()){
			bitmap=DRemberValue.commentHeadImage;
		}
		
		return bitmap;
	}
	
	/**
	 * 清理图片并置空图片
	 */
	public void ClearBitmap(){
		DisposeBitmap();
		bitmap=DRemberValue.commentHeadImage;
	}
	
	/**
	 * 清理图片
	 */
	public void DisposeBitmap(){
		// Shared placeholders are never recycled; an own bitmap is swapped out of the field before
		// recycle, so the field never points at a recycled image.
		if(bitmap!=DRemberValue.LoadBitmap&&bitmap!=DRemberValue.commentHeadImage){
			if(bitmap==null||bitmap.isRecycled()){
				bitmap=DRemberValue.commentHeadImage;
			}else{
				Bitmap b=bitmap;
				bitmap=DRemberValue.commentHeadImage;
				b.recycle();	
			}
		}
	}
	
	public Bitmap GetBitmap(){
		// Offline, an unloaded avatar resolves to the default head image instead of a network
		// load.
		if(!DRemberValue.HaveWeb){
			//如果网络不可用，就获取自定义的默认头像
			return UseBitmap();
		}else{
			if(bitmap==DRemberValue.commentHeadImage||bitmap==null||bitmap.isRecycled()){
				//如果当前为默认头像或没加载(或被销毁)则加载网络图片
				LoadBitmap();
			}
			
			return UseBitmap();
		}
	}
}
