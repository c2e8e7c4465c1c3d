/*
 * Keeps a Context for the AppConnect ad SDK, and InitAd gets the SDK instance and initializes its
 * pop-up ads.
 */
package main.scoreshop;

import android.content.Context;

import cn.waps.AppConnect;

/**
 * 封装接入广告接口类
 * 
 */
public class WrapAd {

	private Context context;
		
	public WrapAd(Context context){
		this.context = context;
		
	}



		/**
		 * 初始化广告
		 */
	public void InitAd() {
			AppConnect.getInstance(context);// waps
			AppConnect.getInstance(context).initPopAd(context);
	
	}

	
}
