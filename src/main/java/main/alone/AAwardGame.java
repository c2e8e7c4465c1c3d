/*
 * Runs a WebView payment page for an award order. onCreate adds the activity to
 * TempVar.allActivities and calls device.AwardGetOrderId(). onStart maps the "rmb" extra to a
 * goods id, builds the alipay_askpay.php URL from the award order id and device id, starts a
 * daemon status query, and loads the page. A custom WebViewClient intercepts navigations: it shows
 * toasts on the back and cancel pages, reloads the start URL on cancel, and loads all other URLs
 * in place. The back key and the back button both finish and remove the last entry of the shared
 * activity list.
 */
package main.alone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.box.data.DRemberValue;
import main.org_alone142959214331.R;
import main.rbrs.OWeb;
import main.rbrs.TempVar;

import org.json.JSONObject;

public class AAwardGame extends Activity implements View.OnClickListener {
	private  WebView web;
	private String url;
	private int goodsid;
	
	/**
	 * Kept so the anonymous WebViewClient can build toasts and read the url field instead of its
	 * own url parameter.
	 */
	private AAwardGame activity;
	
	public static SharedPreferences preferences;
	
	//是否是点击充值按钮第一次进行跳转的
	private boolean isFirstPage;
		
	/************** 初始化************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key and back button pop the last entry of this shared list, so this activity
		// must be added here to be closed by them.
		TempVar.allActivities.add(this);	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alone_buy);
		
		activity = this;
		// Clears the shared WebUrl value before any page of this activity loads.
		DRemberValue.WebUrl = "";
		
		// This runs in onCreate, before onStart encodes device.awardorderid into both the pay URL
		// and the status query.
		DRemberValue.device.AwardGetOrderId();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		//初始点击事件
		((Button)findViewById(R.id.a_buyback)).setOnClickListener(this);
		((Button)findViewById(R.id.a_buyback)).setVisibility(View.VISIBLE);
		
		// Without extras nothing is loaded, and only the back button is shown.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			
			// getInt returns 0 when "rmb" is absent, and GetGoodsId turns that into 30001.
			goodsid = bundle.getInt("rmb");
			GetGoodsId();
			try {
				// If either encode throws, the catch skips the status thread, and Init still loads
				// whatever url held before.
				url = "http://api.gamebox.example/m/wap/alipay/alipay_askpay.php?" +
				"order_platform=android&" +
				"good_id="+goodsid+"&" +
				"good_id_ex=&" +
				"username="+URLEncoder.encode(DRemberValue.device.awardorderid, "utf-8")+"&" +
				"uid=0&" +
				"device_id="+URLEncoder.encode(DRemberValue.device.oneId, "utf-8")+"&" +
				"extra=&email=&phone=&gindex="+DRemberValue.gIndex;
				
				// A daemon thread does not keep the process alive if the activity goes away
				// mid-request.
				Thread makeorder = new Thread(makeOrder);
				makeorder.setDaemon(true);
				makeorder.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Init (url);
			// Set after Init starts loading; any intercepted navigation clears it, and the
			// confirm-login page sets it again.
			isFirstPage = true;
		}
	}
	
	//得到购买id
	public void GetGoodsId(){
		// Adds 30000 to a positive amount, so rmb 6 gives 30006, while zero or a negative amount
		// gives 30001; calling it twice would add the offset again.
		if(goodsid>0){
			goodsid=30000+goodsid;
		}else{
			goodsid=30001;
		}
	}
	
	public void Init(String url){
		// Also called on cancel, so each call reapplies the settings and installs a fresh client
		// on the same view.
		web = (WebView)findViewById(R.id.buyView);
		((TextView)findViewById(R.id.attention)).setVisibility(View.GONE);
		
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultTextEncodingName("utf-8");
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.loadUrl(url);
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never loads URLs by itself, so the back
				// page is never shown, only the toast, while every other branch loads its URL
				// explicitly.
				if(url.indexOf("alipay_back_url.php")>=0){
					isFirstPage = false;
				  	Toast.makeText(activity, activity.getString(R.string.award_success), Toast.LENGTH_LONG).show();
				}else if(url.indexOf("alipay_cancel.php")>=0){
					isFirstPage = false;
					Toast.makeText(activity, activity.getString(R.string.buy_cancel), Toast.LENGTH_LONG).show();
					// Restarts from activity.url, the ask-pay URL built in onStart; the shadowing
					// url parameter is the cancel page.
					Init(activity.url);
					
				}else if(url.contains("https://wapcashier.alipay.com/cashier/exCashier.htm?")){
					isFirstPage = false;
					view.loadUrl(url);
				}else{
					isFirstPage = false;
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				// The back key reloads the current page, and returning false leaves the key to the
				// WebView's normal handling.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					view.loadUrl(view.getUrl());
					return false;
				}
				return super.shouldOverrideKeyEvent(view, event);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(url.indexOf("https://wappaygw.alipay.com/cashier/wapcashier_confirm_login.htm?")>=0){
					isFirstPage= true;
				}
				super.onPageStarted(view, url, favicon);
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pops for every key, not only back, then defers to super; the shared list must hold at
		// least one entry or get/remove throws.
		TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
		TempVar.allActivities.remove(TempVar.allActivities.size()-1);
		
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.a_buyback){
			TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
			TempVar.allActivities.remove(TempVar.allActivities.size()-1);
		}
	}
	
    //=========================
    //访问网络，查询订单状态
    //=========================
    Runnable makeOrder = new Runnable( ) {
        public void run( ) {
        	try{
        		// Runs off the main thread; a null response is skipped, and a body that is not
        		// JSON or has no "status" is only logged.
        		String url = "http://api.gamebox.example/m/wap/alipay/alipay_query.php?tradeid="
    				+URLEncoder.encode(DRemberValue.device.awardorderid, "utf-8");
        		String rs = OWeb.GetUrl(url);
        		if(rs != null){
        			try {
						JSONObject jsonobject = new JSONObject(rs);
						int r = jsonobject.getInt("status");
						//更新UI
						Message msg = makeOrderHandler.obtainMessage();
						msg.what = r;
						makeOrderHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        	}catch(UnsupportedEncodingException e){
        		e.printStackTrace();
        	}
        }
    };
         
    //接收订单状态，不做处理
    Handler makeOrderHandler = new Handler( ) {
        // The status value is received here and ignored.
        public void handleMessage( Message msg ) {  
        	
        }
    };
}
