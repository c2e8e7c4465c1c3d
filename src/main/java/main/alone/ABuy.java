/*
 * Runs a WebView purchase flow for goods chosen from flower data. onStart builds the
 * alipay_askpay.php URL keyed by device.username, starts a status query, and loads the page;
 * makeOrderHandler either sets user info to 0 and shows a success toast, or shows a failure toast
 * and closes the activity. When the trade-payment page starts, the WebViewClient shows a blocking
 * spinner. When the async result page finishes, it sets user info to 1 and calls ConfirmGoods,
 * which polls confirm_order.php every 3 seconds until it gets code 0. buyOrgHandler then closes
 * the spinner, logs a TCAgent event, shows a toast and calls DRemberValue.BuyGoodsSuccess(); a
 * null confirm response posts 3 instead, which reports failure and sets user info to 0.
 */
package main.alone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.box.data.DRemberValue;
import main.org_alone142959214331.R;
import main.rbrs.OWeb;
import main.rbrs.TempVar;

import org.json.JSONException;
import org.json.JSONObject;

public class ABuy extends Activity implements View.OnClickListener {
	private  WebView web;
	private String url;
	private int goodsid;
	private ABuy activity;
	// 交易弹窗
	private ProgressDialog progressDialog;
	public static SharedPreferences preferences;
	
	/************** 初始化************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added so the back key, back button and failed-order handler can finish it by popping the
		// last list entry.
		TempVar.allActivities.add(this);	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alone_buy);
		
		activity = this;
		DRemberValue.WebUrl = "";
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		//初始点击事件
		((Button)findViewById(R.id.a_buyback)).setOnClickListener(this);
		((Button)findViewById(R.id.a_buyback)).setVisibility(View.VISIBLE);
		
		Bundle bundle = this.getIntent().getExtras();
		// Reset so it stays 0 when there are no extras; otherwise GetGoodsId overwrites it, and
		// the extras' contents are never read.
		goodsid = 0;
		if(bundle!=null){
			GetGoodsId();
			
			try {
				url = "http://api.gamebox.example/m/wap/alipay/alipay_askpay.php?" +
				"order_platform=android&" +
				"good_id="+goodsid+"&" +
				"good_id_ex=&" +
				"username="+URLEncoder.encode(DRemberValue.device.username, "utf-8")+"&" +
				"uid=0&" +
				"device_id="+URLEncoder.encode(DRemberValue.device.oneId, "utf-8")+"&" +
				"extra=&email=&phone=&gindex="+DRemberValue.gIndex;
				
				// The status query uses the same username as the pay URL, and its result reaches
				// makeOrderHandler on the UI thread.
				Thread makeorder = new Thread(makeOrder);
				makeorder.setDaemon(true);
				makeorder.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Init (url);
		}
	}
	
	//得到购买id
	public void GetGoodsId(){
		// Traces: an empty dFlowerStory gives 30003; maxFlower 25 gives 30025; maxFlower 80 gives
		// 30080, which the cap cuts to 30060; maxFlower 0 or above 9999 gives 30003.
		if(DRemberValue.dFlowerStory.size()==0){
			goodsid = 30003;
		}else {
			if(DRemberValue.maxFlower>0 && DRemberValue.maxFlower<=9999 ){
				goodsid =  30000+DRemberValue.maxFlower;
			}else{
				goodsid = 30003;
			}
		}
		//购买id上限为30060
		if(goodsid >= 30060)
			goodsid = 30060;
	}
	
	public void Init(String url){
		web = (WebView)findViewById(R.id.buyView);
		
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultTextEncodingName("utf-8");
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.loadUrl(url);
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only logged; returning true keeps this page from loading at all.
				if(url.indexOf("alipay_back_url.php")>=0){
					Log.d("WEB", "完成交易");
				}else if(url.indexOf("alipay_cancel.php")>=0){
					Log.d("WEB", "交易取消");
					Toast.makeText(activity, activity.getString(R.string.buy_cancel), Toast.LENGTH_LONG).show();
					
					// Reloads the ask-pay URL from the activity field; the local url here is the
					// cancel page.
					Init(activity.url);
					
				}else if(url.contains("https://wapcashier.alipay.com/cashier/exCashier.htm?")){
					view.loadUrl(url);
				}else{
					Log.d("WEB", "else："+url);
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					// The back key reloads the current page, and returning false leaves the key to
					// normal WebView handling.
					view.loadUrl(view.getUrl());
					return false;
				}
				return super.shouldOverrideKeyEvent(view, event);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("WEB", "onPageFinished："+url);
				// Reaching the async result page marks the user as paid (1) before server
				// confirmation; a failed confirmation later resets it to 0.
				if(url.contains("https://wapcashier.alipay.com/cashier/asyn_payment_result.htm")){
					DRemberValue.device.SetUserInfor(DRemberValue.device.username, 1);
					ConfirmGoods();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each start of this page creates a new spinner that cannot be cancelled; only
				// popCancel, via buyOrgHandler, dismisses it.
				if(url.contains("https://wapcashier.alipay.com/cashier/trade_payment.htm?")){
					popDialog();
				}
				super.onPageStarted(view, url, favicon);
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back pops the activity list, and false is returned for every key without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
			TempVar.allActivities.remove(TempVar.allActivities.size()-1);
		}
		return false;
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
        		// The username doubles as the trade id here and in the ask-pay URL.
        		String url = "http://api.gamebox.example/m/wap/alipay/alipay_query.php?tradeid="
    				+URLEncoder.encode(DRemberValue.device.username, "utf-8");
        		String rs = OWeb.GetUrl(url);
        		Log.d("WEB","创建订单_URL:"+url);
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
         
    //根据订单状态提示，失败时关闭页面
    Handler makeOrderHandler = new Handler( ) {
        public void handleMessage( Message msg ) {  
        	// A status of -2 or lower counts as an order created; any other value, such as -1 or
        	// 0, closes the page. No message is sent on a null or unparsable reply, so the page
        	// stays open. Duration 1 equals Toast.LENGTH_LONG.
        	if(msg.what <= -2){
        		DRemberValue.device.SetUserInfor(DRemberValue.device.username, 0);
        		Toast.makeText(activity, activity.getString(R.string.order_success), 1).show();
        	}else{
        		Toast.makeText(activity, activity.getString(R.string.order_failed), 1).show();
            	TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
        		TempVar.allActivities.remove(TempVar.allActivities.size()-1);
        	}
        }
    };

	/**
	 * 商品购买失败/成功
	 */
	Handler buyOrgHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only 1 (confirmed) and 3 (no confirm response) are handled; other values are
			// ignored.
			if (msg.what == 1) {
				ABuy.this.popCancel();
				DRemberValue.device.SetUserInfor(DRemberValue.device.username, 1);
				TCAgent.onEvent(DRemberValue.BoxContext, "购买成功", "商品ID"+DRemberValue.BoxContext.getString(R.string.goods_id));
				Toast.makeText(DRemberValue.BoxContext, DRemberValue.BoxContext.getString(R.string.buy_success), Toast.LENGTH_LONG).show();
				//购买成功
				DRemberValue.BuyGoodsSuccess();
			} else if (msg.what == 3 ) {
				
				// 后台购买操作失败
				ABuy.this.popCancel();
				DRemberValue.device.SetUserInfor(DRemberValue.device.username, 0);
				Toast.makeText(DRemberValue.BoxContext, DRemberValue.BoxContext.getString(R.string.buy_failed), Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * 关闭交易弹窗
	 */
	private void popCancel(){
		// Null when the result page finished without the trade-payment page having started, since
		// only popDialog assigns it.
		if(progressDialog!=null)
			progressDialog.cancel();
	}
	
	/**
	 * 打开交易弹窗
	 */
	private void popDialog(){
		// Replaces the reference without dismissing an earlier spinner, so only the latest one can
		// be cancelled by popCancel.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getString(R.string.progress_ordering));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show(); 
	}
	

	public void ConfirmGoods(){
		// Not a daemon thread, unlike makeOrder, so polling keeps running after the activity
		// finishes.
		Thread thread = new Thread(ConFirmFromOrgRunnable);
		thread.start();
	}
	
	Runnable ConFirmFromOrgRunnable = new Runnable() {
		public void run() {
			// null comes from an exception in ConfirmOrder or from OWeb.GetUrl, and posts 3. A
			// non-zero code sleeps 3 s and starts a new thread on this same runnable, with no
			// retry limit. Invalid JSON or a missing "code" ends polling without posting anything.
			String rs = ConfirmOrder();

			if (rs != null) {
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(rs);
					int r = jsonobject.getInt("code");
					if (r == 0) {
						Message msg = buyOrgHandler.obtainMessage();
						msg.what = 1;
						buyOrgHandler.sendMessage(msg);
					} else {
						//失败重试
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Thread thread = new Thread(ConFirmFromOrgRunnable);
						thread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Message meg = buyOrgHandler.obtainMessage();
				meg.what = 3;
				buyOrgHandler.sendMessage(meg);
			}
		}
	};
	
    /**
     * 查询订单
     */
	public static String BuyGoosFromOrg() {
		// Same status query as makeOrder, but returns the raw body, or null if building the URL or
		// the request throws.
		String s = null;
		try {
        	String url = "http://api.gamebox.example/m/wap/alipay/alipay_query.php?tradeid="
    				+URLEncoder.encode(DRemberValue.device.username, "utf-8");
        	Log.d("WEB","SUCCESS_URL:"+url);
			s = OWeb.GetUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**
     * 确认订单
     */
	public static String ConfirmOrder() {
		// Confirms by username and returns the raw body; any exception yields null, which
		// ConFirmFromOrgRunnable treats as failure code 3.
		String s = null;
		try {
			String url = "http://api.gamebox.example/m/confirm_order.php?username="
					+ URLEncoder.encode(DRemberValue.device.username, "utf-8");
			Log.d("WEB","SUCCESS_URL:"+url);
			s = OWeb.GetUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
}
