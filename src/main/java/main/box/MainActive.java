/*
 * Runs the launcher screen of a packaged game. onCreate shows a loading image, and onStart either
 * builds the main screen at once (when the intent extra back is true) or starts run() on a
 * background thread. That thread loads screenshot bitmaps, reads the game's file map, directory
 * map and guid from assets, and fetches remote config, then posts to handler so InitActive builds
 * main_layout on the UI thread. Static DRemberValue fields (page, gameDetailTab, avgColor,
 * commentCount, APPType) carry state between the handlers and across returns to this screen. The
 * back key opens an exit dialog that finishes each tracked activity and ends the process.
 */
package main.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.game.plugin.protocol;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.alone.AGameDeatil;
import main.alone.AGameLocal;
import main.alone.MainAlone;
import main.box.control.BCIndexGallery;
import main.box.control.BCLoadImage;
import main.box.control.BCMoveLayout2;
import main.box.control.BCNavigationPic;
import main.box.control.BCPointView;
import main.box.control.MyScrollView;
import main.box.control.MyViewPager;
import main.box.data.DColorO;
import main.box.data.DRemberValue;
import main.box.data.DWebConfig;
import main.box.root.GERootMethod;
import main.net.WebNet;
import main.opalyer.OrgPlayerActivity;
import main.org_alone142959214331.R;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.TempVar;
import main.scoreshop.WrapAd;

import utils.gamebox.req.ProtocolBase;

/**
 * Implements Runnable so the activity itself is the background initializer started from onStart;
 * the click and adapter listeners route the main screen's buttons and gallery selection back here.
 */
public class MainActive extends Activity implements Runnable,OnClickListener,OnItemClickListener,OnItemSelectedListener {
	public static int WidthPhone,HeightPhone;
	
	/**
	 * Screenshot bitmaps from assets/screenshot, one slot per file in list order; disposeBitmap
	 * puts nullBitmap in each slot, and InitWork or onRestart reloads those slots.
	 */
	Bitmap[] bitmaps;
	/**
	 * Placeholder from R.drawable.nil; a slot holding this exact object counts as needing a
	 * reload.
	 */
	Bitmap nullBitmap;
	/**
	 * True from construction until InitWork finishes loading assets; onStart starts the background
	 * load only while it is still true.
	 */
	private boolean init=false;
	/**
	 * The third string read from assets game/game.org, passed to the more-games screen.
	 */
	private String guid;
	/**
	 * Measured heights of the title bar, the tab row and the bottom bar, refreshed on every
	 * pre-draw pass of their observers.
	 */
	public static int heightTitle,heightGroupB,heightBottom;
	/**
	 * Set on the first title pre-draw so initHandler reopens the saved tab only once for this
	 * activity instance.
	 */
	private boolean initB;
	private LinearLayout detailGroup,bottomLayout;
    /**
     * Becomes true on any pager touch or when a game starts; the auto-advance loop exits at its
     * next wake after seeing it.
     */
    private boolean isFirstTouch;
	/**
	 * Share download link prefix; DRemberValue.gIndex is appended to it.
	 */
	private String DownAppUrl="http://www.game-portal.example/game/mobileDown?gindex=";
	private String urlString="http://www.game-portal.example";
	/**
	 * Written by the scroll view touch listener: 1 when a finger lifts with the scroll view at its
	 * bottom edge, otherwise 0.
	 */
	public static int ScrollType=0;
	private static final int SINAWEIBO_SHARE=1;
	private static final int TENCENTWEIBO_SHARE=2;
	/**
	 * Built once in onCreate and started in InitActive; as a daemon it does not keep the process
	 * alive.
	 */
	private Thread updateThread;
    /**
     * Blocks a second showShare from repeated taps until onResume clears it.
     */
    private boolean isShareing;
    /**
     * Registered in onResume and unregistered in onDestroy.
     */
    private DownloadCompleteReceiver receiver;
	/**
	 * Arms init so the first onStart loads in the background.
	 */
	public MainActive() {
		init= true;
	}
	/**
	 * 1.初始化系统
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		protocol.r(this);
		super.onCreate(savedInstanceState);
		isShareing=false;
		// Stored statically so run, dipTopx and other helpers can reach a Context.
		DRemberValue.BoxContext=this;
		// Must come before setContentView, because the platform rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tracked so the exit dialog can finish every registered activity.
		TempVar.allActivities.add(this);
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		// The splash layout holds a BCLoadImage given two frames and the full display size;
		// progressHandler later moves its Index with the load progress.
		setContentView(R.layout.app_start);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		((BCLoadImage)findViewById(R.id.imageView1)).SetImage(new Bitmap[]{OBitmap.LoadBitmap(getResources(), R.drawable.defaultx_load),OBitmap.LoadBitmap(getResources(), R.drawable.defaultx)},dm.heightPixels,dm.widthPixels);
		((BCLoadImage)findViewById(R.id.imageView1)).Index=0;
		receiver = new DownloadCompleteReceiver();  
		// The pager starts on the first screenshot; page is static so the current page is kept
		// when the screen is rebuilt.
		DRemberValue.page=0;
		views=new ArrayList<View>();
		isFirstTouch=false;
		// Created here but started only in InitActive.
		updateThread = new Thread(updateImagesRunnable);  
    	updateThread.setDaemon(true);
	}
	
	/**
	 *1.返回时直接初始化界面
	 *2.首次进入时在后台线程加载
	 */
	@Override
	protected void onStart(){
		ProtocolBase.postRequest(this);
		super.onStart();
		// An intent extra back=true skips the background load and builds the main screen directly
		// on the UI thread.
		boolean back=false;
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null){
			back=bundle.getBoolean("back");
		}
		if(back){
			InitActive();
		}
		else{
			// First start: run() loads assets off the UI thread and then posts to handler, which
			// calls InitActive.
			if (init)
				new Thread(this).start();
			else{
				// Later starts keep the built screen and only re-enable the shop button's
				// movement, which starting a game turns off, and set its image from haveAd.
				if(imgshop!=null){
					imgshop.isCanMove=true;
					if(DRemberValue.haveAd==0){
					imgshop.setShopImag(true);
					}else{
					imgshop.setShopImag(false);	
					}
				}
			}
		}
	}
	/**
	 * 再次进入时
	 */
	protected void onRestart() {
		if(viewPager==null){//still loading: InitActive sets up the main screen when it ends
			super.onRestart();
			return;
		}
		 // Reloads each screenshot that was recycled, replaced by nullBitmap or never loaded,
		 // using the slot array sized in InitWork, then recomputes the average colours used to
		 // tint the shop button.
		 try {
			String[] fl_Lists = getAssets().list("screenshot");
			for (int i = 0; i < fl_Lists.length; i++) {
				if(bitmaps[i]==null||bitmaps[i].isRecycled()||bitmaps[i]==nullBitmap){
					bitmaps[i] = OBitmap.LoadBitmapAssets(getResources(),"screenshot/"+fl_Lists[i]);
				}
			}
			DColorO.getAvgColor(bitmaps);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reopens the saved tab and refreshes the comment count label on the UI thread.
		initHandler.sendMessage(initHandler.obtainMessage());
		loadCommentHandler.sendMessage(loadCommentHandler.obtainMessage());
		super.onRestart();
	}

	/**
	 * 1.后台初始化并加载配置
	 */
	public void run() {
		try {
			// Runs on the background thread; the one-second pause after loading keeps the splash
			// on screen for at least that long.
			InitWork();
			Thread.sleep(1000);
			// Remote config is fetched only when a mobile or Wi-Fi connection is reported;
			// getScoreShopInfo runs in every branch, including a null response.
			if(WebNet.IsMobileNet(DRemberValue.BoxContext) || WebNet.IsWIFI(DRemberValue.BoxContext)){
				int test = 0;
				String cfgurl = "http://api.game-portal.example/m/cfg.php?device=android&test=" + test;
				String strJson = OWeb.GetUrl(cfgurl);
				if(strJson!=null){
					DWebConfig.Init(strJson);
					DRemberValue.getScoreShopInfo();
				}else{
					DRemberValue.getScoreShopInfo();
				}
			}else{
				DRemberValue.getScoreShopInfo();
			}
		} catch (Exception x) {
			Log.e("WEB", "MainActive:run "+x.toString());
		}
		// handler was created with the activity on the UI thread, so InitActive runs there and may
		// touch views.
		Message message = handler.obtainMessage();
		handler.sendMessage(message);
	}
	/**
	 * 1.初始化
	 */
	public void InitWork() 
	{
		File fBase = new File(DRemberValue.PathBase);
		// mkdir creates only the last directory level of PathBase.
		if (!fBase.exists()) fBase.mkdir();		
		//获得平均色
		try {
			nullBitmap=OBitmap.LoadBitmap(getResources(), R.drawable.nil);
			String[] fl_Lists = getAssets().list("screenshot");
			// The array is sized from the asset list only on the first call; later calls refill
			// the same array.
			if(bitmaps==null){
			bitmaps = new Bitmap[fl_Lists.length];
			}
			for (int i = 0; i < fl_Lists.length; i++) {
				if(bitmaps[i]==null||bitmaps[i].isRecycled()||bitmaps[i]==nullBitmap){
					bitmaps[i] = OBitmap.LoadBitmapAssets(getResources(),"screenshot/"+fl_Lists[i]);
				}
			}
			// Recomputed whenever bitmaps change; the shop button tint reads DRemberValue.avgColor
			// afterwards.
			DColorO.getAvgColor(bitmaps);
			// Fresh maps on each call, so entries from an earlier load are dropped.
			DRemberValue.fileHash = new HashMap<String,String>();
			DRemberValue.dirHash= new HashMap<String,String>(); 
			//初始化
			try {
					// 建立相关的目录
					File fGame = new File(DRemberValue.PathBase+ getResources().getString(R.string.app_name) + "/");
					// Creates the per-game directory under PathBase named by app_name; onClick
					// points TempVar.GamePath at the same path.
					fGame.mkdirs();
					// filelist.map holds a 32-bit count followed by that many key/value string
					// pairs; values are stored lower-cased.
					OWRFile read = new OWRFile(getResources().getAssets().open("game/filelist.map"));
					int len = read.read_int32();
					for (int i = 0; i < len; ++i) {
						String key=read.read_string();
						String value=read.read_string();
						value = value.toLowerCase();
						DRemberValue.fileHash.put(key, value);
					}
					read.close_read();
					read = new OWRFile(getResources().getAssets().open("game/dirlist.map"));
					len = read.read_int32();
					for (int i = 0; i < len; ++i) {
						String key=read.read_string();
						String value=read.read_string();
						// dirlist.map has the same layout but is stored value-to-key with one
						// leading backslash removed and the path lower-cased, so \Data\Img becomes
						// data\img; for duplicate paths the later key wins.
						if (value.indexOf('\\') == 0) {
							value = value.substring(1, value.length());
						}
						value = value.toLowerCase();
						DRemberValue.dirHash.put(value, key);
					}
					read.close_read();
					// After readMs, two strings are skipped and the third is kept as guid.
					read = new OWRFile(getResources().getAssets().open("game/game.org"));
					read.readMs();
					read.read_string();
					read.read_string();
					guid = read.read_string();
					read.close_read();
			} catch (IOException e) {
					e.printStackTrace();
					}
			// Reached only when the asset listing and bitmap loads succeed; any other exception
			// leaves init true.
			init=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 1.UI线程初始化主界面
	 * 2.初始化广告
	 */
	public  void InitActive() {
		// Replaces the splash layout, so every view lookup below targets main_layout.
		setContentView(R.layout.main_layout);
		//----------添加事件----------
		findViewById(R.id.setting).setOnClickListener(this);
		// APPType 0 and 2 hide the give-game button; visibility 8 is View.GONE.
		if(DRemberValue.APPType==0||DRemberValue.APPType==2){
		((Button)findViewById(R.id.give_game)).setVisibility(8);
		}
		findViewById(R.id.give_game).setOnClickListener(this);
		findViewById(R.id.start_game).setOnClickListener(this);
		findViewById(R.id.more_game).setOnClickListener(this);
		findViewById(R.id.free_shop).setOnClickListener(this);
		findViewById(R.id.gameDetailRadioButton).setOnClickListener(onGameTabClick);
		((RadioButton)findViewById(R.id.gameDetailRadioButton)).setTextSize(DRemberValue.device.frontSize);
		findViewById(R.id.gameCommentRadioButton).setOnClickListener(onGameTabClick);
		((RadioButton)findViewById(R.id.gameCommentRadioButton)).setTextSize(DRemberValue.device.frontSize);
		// Must run before the tab handlers, which call scroll.
		InitMyScrollView();
		viewPager = findViewById(R.id.main_view_pager);
		// Any touch stops auto-advance at its next wake; returning false lets the pager still
		// handle the swipe.
		viewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isFirstTouch=true;
				return false;
			}
		});
		// A Thread can be started only once, so a second InitActive on the same activity throws
		// IllegalThreadStateException here, which the catch absorbs.
		try {
			if (!isFirstTouch ) {
				updateThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final RelativeLayout titleLayout=findViewById(R.id.main_title_layout);
		spitLayout=findViewById(R.id.spit_layout);
		ViewTreeObserver vto1 = titleLayout.getViewTreeObserver(); 
		// Each pre-draw records the title height; the first also posts initHandler so the saved
		// tab opens once layout exists.
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {  
				heightTitle=titleLayout.getMeasuredHeight();
				if(!initB){
					initHandler.sendMessage(initHandler.obtainMessage());
				initB=true;
				}
				return true;  
			}  
		});
		detailGroup=findViewById(R.id.a_button_layout);
		// With no comments loaded, the tab row is hidden.
		if(DRemberValue.commentList.size()==0){
		detailGroup.setVisibility(View.GONE);
		}
		ViewTreeObserver vto2 = detailGroup.getViewTreeObserver(); 
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {  
				heightGroupB=detailGroup.getMeasuredHeight();
				return true;  
			}  
		});
		bottomLayout=findViewById(R.id.a_bottom_layout);
		ViewTreeObserver vto3 = detailGroup.getViewTreeObserver(); 
		vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {  
				heightBottom=bottomLayout.getMeasuredHeight();
				return true;  
			}  
		});
		
		//启动广告
		if(DRemberValue.APPType==0){
			((FrameLayout) findViewById(R.id.free_shop_layout)).setVisibility(View.GONE);
			}else if(DRemberValue.APPType==1||DRemberValue.APPType==3){
	      wrapAd = new WrapAd(this);
	      wrapAd.InitAd();
			}
		loadCommentHandler.sendMessage(loadCommentHandler.obtainMessage());
		DColorO.getAvgColor(bitmaps);
		imgshop=findViewById(R.id.free_shop);
		// The shop button starts tinted with the first screenshot's average colour, since 0 modulo
		// any size is 0.
		imgshop.setChange(DRemberValue.avgColor.get(0% DRemberValue.avgColor.size()));
		 shareBtn = findViewById(R.id.share_btn);
		    shareBtn.setOnClickListener(this);
		// Without screenshots the adapter, point view and shop image setup are skipped.
		if(bitmaps.length!=0){
			views.clear();
			navigationPic = new BCNavigationPic(this, bitmaps);
			viewPager.setAdapter(navigationPic);
			// The start item is a multiple of the screenshot count plus the saved page, so it maps
			// back to that page by modulo; with 4 screenshots and page 1 it is 4*300+1 = 1201.
			viewPager.setCurrentItem(bitmaps.length*3*100+DRemberValue.page);
			// The point view uses the same scheme with count*100 plus page.
			initPointView(bitmaps.length);
			viewPager.init(pointView,imgshop ,bitmaps.length);
			if(DRemberValue.haveAd==0){
			imgshop.setShopImag(true);
			}else{
			imgshop.setShopImag(false);		
			}
		}
		findViewById(R.id.textView1).requestFocus();
		
	}
	/**
	 * Reopens the tab saved in gameDetailTab by running its click handler, which rebuilds the
	 * content, and checking its radio button; callOnClick needs API 15, hence the lint
	 * suppression.
	 */
	Handler initHandler=new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if(DRemberValue.gameDetailTab==1){
				 findViewById(R.id.gameCommentRadioButton).callOnClick(); 
				 ((RadioButton) findViewById(R.id.gameCommentRadioButton)).setChecked(true);
			}else{
				 findViewById(R.id.gameDetailRadioButton).callOnClick();
				 ((RadioButton) findViewById(R.id.gameDetailRadioButton)).setChecked(true);
			}
		}
	};
	Handler visiblePT=new Handler(){
		public void handleMessage(Message msg) {
			((BCLoadImage)findViewById(R.id.imageView1)).Index=0;
			findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			findViewById(R.id.textView1).setFocusable(true);
			findViewById(R.id.textView1).setFocusableInTouchMode(true);
			findViewById(R.id.textView1).requestFocus();
			findViewById(R.id.textView1).requestFocusFromTouch();
		}
	};
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			InitActive();
		}
	};
	/**
	 * Polls every 100 ms, posting to progressHandler, and stops only when that handler has set
	 * FileProgress to exactly 100.
	 */
	Runnable progressRunnable=new Runnable() {
		public void run() {
			while(true){
				try { 
				Thread.sleep(100); 
				} catch (Exception e) { }
				Message message = progressHandler.obtainMessage();
				progressHandler.sendMessage(message);
				if(DRemberValue.FileProgress==100)break;
			}
		}
	};
	Handler progressHandler=new Handler(){
		public void handleMessage(Message msg) {
			BCLoadImage loadImage=findViewById(R.id.imageView1);
			// Integer percentage: FileNow 37 of FileMax 80 gives 3700/80 = 46; FileMax must be
			// non-zero or this throws ArithmeticException.
			DRemberValue.FileProgress=DRemberValue.FileNow*100/DRemberValue.FileMax;
			// At 100 or more the loading image is disposed, though its Index and label are still
			// updated below.
			if(DRemberValue.FileProgress>=100&&loadImage!=null){
				((BCLoadImage)findViewById(R.id.imageView1)).Dispose();
			}
			// Skipped when the current layout has no imageView1.
			if(loadImage!=null){
			((TextView)findViewById(R.id.textView1)).setText(getResources().getString(R.string.start_text)+DRemberValue.FileProgress+"%");
			((BCLoadImage)findViewById(R.id.imageView1)).Index=DRemberValue.FileProgress;
			((BCLoadImage)findViewById(R.id.imageView1)).invalidate();
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		((BCIndexGallery) findViewById(R.id.main_view_pager)).setSelection(position+1);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// The position travels to selectHandler in msg.what.
		Message msg = selectHandler.obtainMessage();
		msg.what=position;
		selectHandler.sendMessage(msg);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	/**
	 * 控制事件 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit dialog instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			ReBoxDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 弹出Dialog
	 */
	private Dialog dialog;
	public void ReBoxDialog(){
		dialog=new Dialog(this,R.style.Theme_dialog);
        final View  view = getLayoutInflater().inflate(R.layout.alone_exit_title,null);
        View liner=view.findViewById(R.id.a_title);
        dialog.setContentView(liner);
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Two thirds of the display width, dividing first: 1080 gives 1080/3*2 = 720.
        lp.width = mDisplay.getWidth()/3*2;
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		TextView textView=liner.findViewById(R.id.a_title_res);
		textView.setText(getResources().getString(R.string.exit)+"【"+getResources().getString(R.string.app_name)+"】?");
		Button cancel=liner.findViewById(R.id.a_cencel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		Button exit=liner.findViewById(R.id.a_exit);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit finishes every activity in TempVar.allActivities, then ends the process.
				if(dialog.isShowing()){
					dialog.cancel();
					for(Activity a:TempVar.allActivities)
						a.finish();
					System.exit(0);
				}
			}
		});
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Converts dp to px with the stored context's density, rounding to nearest: 11 dp at 1.5 gives
	 * (int)(16.5+0.5) = 17; returns 0 before onCreate stores the context.
	 */
	public static int dipTopx(float dipValue) {
        if(DRemberValue.BoxContext==null)return 0;
     	final float scale = DRemberValue.BoxContext.getResources().getDisplayMetrics().density;	
		return (int) (dipValue * scale + 0.5f);
	}
	public  void onClick(View v) {
		// MainAlone type codes used here: 4 for settings, 5 for give-game and free shop, 6 for
		// more games together with the guid.
		if(v.getId()== R.id.setting){
			Intent intent = new Intent();
			intent.setClass(MainActive.this, MainAlone.class);
			intent.putExtra("type", 4);
			DRemberValue.BoxContext.startActivity(intent);
		}else if(v.getId()== R.id.give_game){
			Intent intent = new Intent();
			intent.setClass(MainActive.this, MainAlone.class);
			intent.putExtra("type", 5);
			startActivity(intent);
		}else if(v.getId()== R.id.start_game){
			// Starting a game stops auto-advance and freezes the shop button; onStart re-enables
			// the button on return.
			isFirstTouch=true;
			imgshop.isCanMove=false;
			DRemberValue.adScendLeave=10;
			TCAgent.onEvent(this, getResources().getString(R.string.enter),getResources().getString(R.string.app_name));
			// Any previous game instance in TempVar.gm is disposed and cleared before a new one
			// starts.
			if(TempVar.gm!=null)
				TempVar.gm.Dispose();
			TempVar.gm=null;
			System.gc();
			TempVar.GamePath= DRemberValue.PathBase+ getResources().getString(R.string.app_name)+ "/";
			Intent intent = new Intent();
			intent.setClass(MainActive.this, OrgPlayerActivity.class);
			startActivity(intent);
		}else if(v.getId()== R.id.more_game){
			Intent intent = new Intent();
			intent.setClass(MainActive.this, MainAlone.class);
			intent.putExtra("type", 6);
			intent.putExtra("guid", guid);
		    startActivity(intent);
		}else if(v.getId()== R.id.free_shop){
			Intent intent = new Intent();
			intent.setClass(MainActive.this, MainAlone.class);
			intent.putExtra("type", 5);
			startActivity(intent);
		}else if(v.getId()== R.id.share_btn){
			if(!isShareing){
			isShareing=true;
			showShare();
			}
		}
	}
	public void LoadSharePack() {
	}
	/**
	 * Recycles each screenshot and leaves nullBitmap in its slot so InitWork or onRestart reload
	 * it; navigationPic must already exist, so this needs InitActive to have run.
	 */
	public void disposeBitmap(){
		for(int i=0;i<bitmaps.length;i++){
			Bitmap temp=bitmaps[i];
			bitmaps[i]=nullBitmap;
			temp.recycle();
		}
		navigationPic.notifyDataSetChanged();
	}
	@Override
	protected void onResume() {
		// Coming back from the share screen resumes this activity, which allows sharing again.
		isShareing=false;
		// Delivers DownloadManager completion broadcasts to receiver.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		super.onResume();
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	/**
	 * 1.是否是2G网络
	 */
	public boolean Is2G(){
		// True only for GPRS, CDMA or EDGE subtypes; with no active network, info is null, the
		// call throws inside the try, and the result is false.
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		try {
			if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE){
				return true;
			}
		}catch (Exception e) {
			Log.e("WEB", "MainActive:(Is2G  207 line)"+e.toString());
		}
		return false;
	}
	/**
	 * 1.设置与解析
	 */
	public void onWindowAttributesChanged(WindowManager.LayoutParams params){
		super.onWindowAttributesChanged(params);
	}
	public static void Resolution(Context context) {
		// Stores the display size and the visible frame height into DRemberValue.device; context
		// must be an Activity or the casts fail.
		Display mDisplay = ((Activity)context).getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		DRemberValue.device.height = height;
		DRemberValue.device.width = width;
		Rect rect = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		DRemberValue.device.screenHeight = rect.height();
	}
	class DownloadCompleteReceiver extends BroadcastReceiver {   
        @Override  
        public void onReceive(Context context, Intent intent) { 
            // On any completed download, opens a fixed apk name under PathBase if that file
            // exists, whichever download finished.
            if (intent.getAction().equals( DownloadManager.ACTION_DOWNLOAD_COMPLETE)) { 
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
                File file= new File(DRemberValue.PathBase+"chengguang.apk");
                if(file.exists())
                DRemberValue.openFile(file, context);
            }  
        }
    }



	private RelativeLayout nowRelativeLayout;
	/**
	 * 1.控制
	 */
	OnClickListener onGameTabClick =new OnClickListener() {
		// Both tabs rebuild their content from scratch into game_detail_fill with a full-size
		// layout pinned to the top.
		public void onClick(View v) {

			LinearLayout mainlayout = findViewById(R.id.game_detail_fill);

			nowRelativeLayout = null;
			RelativeLayout.LayoutParams rlp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// -1 is RelativeLayout.TRUE for this rule.
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			if(v.getId() == R.id.gameDetailRadioButton){
				callGameDetail(v.getId(),mainlayout,rlp); }
			else if(v.getId() == R.id.gameCommentRadioButton){
				callGameComment(v.getId(),mainlayout,rlp); }
		}
	};
	private RelativeLayout spitLayout;
	private void callGameDetail(int buttonId,LinearLayout mainlayout, RelativeLayout.LayoutParams rlp) {
		// Detail tab: comment loading is turned off, tab 0 is saved, colours mark it active, and
		// the view is created, attached and only then initialised.
		scroll.setBottomMove(false);
		scroll.setLoadComment(false);
		DRemberValue.gameDetailTab=0;
		((RadioButton)findViewById(R.id.gameDetailRadioButton)).setTextColor(Color.WHITE);
		((RadioButton)findViewById(R.id.gameCommentRadioButton)).setTextColor(0xffeead0e);
		mainlayout.removeAllViews();
		spitLayout.setVisibility(View.GONE);
		nowRelativeLayout = new AGameDeatil(this);
		((AGameDeatil)nowRelativeLayout).SetMakeLayout(getLayoutInflater(), this);
		mainlayout.addView(nowRelativeLayout, rlp);
		((AGameDeatil)nowRelativeLayout).Init();
	}

	private void callGameComment(int buttonId, LinearLayout mainlayout,
			android.widget.RelativeLayout.LayoutParams rlp) {
		mainlayout.removeAllViews();
		Log.d("WEB","点击了评论");
		scroll.setBottomMove(false);
		// Comment tab: the scroll view is told to load comments and tab 1 is saved for
		// initHandler.
		scroll.setLoadComment(true);
		DRemberValue.gameDetailTab=1;
		((RadioButton)findViewById(R.id.gameDetailRadioButton)).setTextColor(0xffeead0e);
		((RadioButton)findViewById(R.id.gameCommentRadioButton)).setTextColor(Color.WHITE);
		spitLayout.setVisibility(View.GONE);
		nowRelativeLayout  = new AGameLocal(this);
		((AGameLocal)nowRelativeLayout).SetMakeLayout(getLayoutInflater(), this);
		mainlayout.addView(nowRelativeLayout , rlp);
		((AGameLocal)nowRelativeLayout).Init();
		
	}
	Handler loadCommentHandler=new Handler(){
		public void handleMessage(Message msg){
			// Counts of 10000 or more show a fixed text; 9999 still shows as a number.
			String commentCount =  DRemberValue.commentCount < 10000 ? String.valueOf(DRemberValue.commentCount) :"1万多";
			((RadioButton)findViewById(R.id.gameCommentRadioButton)).setText("评论(" + commentCount + ")");
		}
	};
	protected void onDestroy() {
		if(receiver!=null)
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	public WrapAd wrapAd;
	private BCPointView pointView;
	private MyViewPager viewPager;
	private BCMoveLayout2 imgshop;
	private BCIndexGallery indexGallery;
	private Button shareBtn;
	private BCNavigationPic navigationPic;
	/**
	 * Binds the point indicator to count items and selects count*100 plus the saved page.
	 */
	public void initPointView(int count){
		pointView = findViewById(R.id.point_layout);
		pointView.count=count;
		pointView.setSelection(count*100+DRemberValue.page);
	}

	private List<View> views;
	Handler selectHandler = new Handler(){
		public void handleMessage(Message msg) {
			int i=msg.what;
			// Updates the indicator, tints the shop button with the colour at position modulo the
			// colour count, and chooses the shop image from loadingCount.
			pointView.setSelection(i);
			imgshop.setChange(DRemberValue.avgColor.get(i% DRemberValue.avgColor.size()));
			if(DRemberValue.loadingCount==1){
			imgshop.setShopImag(true);
			}
			else{
			imgshop.setShopImag(false);
			}
			// page is stored modulo MaxSelect, so position 1201 with 4 items saves page 1.
			DRemberValue.page=i%indexGallery.MaxSelect;
		};
	};
	private void showShare() {
		if(bitmaps!=null&&bitmaps.length!=0)
		GERootMethod.saveBmp("share.jpg0", bitmaps[0], Bitmap.CompressFormat.JPEG, getResources().getString(R.string.app_name));
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); 
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.app_name));
		String shareText=null;
		// gIndex "0" shares the site link; any other index shares the download link with the index
		// appended.
		if(!DRemberValue.gIndex.equals("0")){
		shareText="我正在玩@示例工作室  --【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！ 下载地址:"+DownAppUrl+DRemberValue.gIndex;
		}
		else{
		shareText="我正在玩@示例工作室--【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！示例官网:"+urlString;
		}
		oks.setText(shareText);
		oks.setImagePath(DRemberValue.PathBase+ DRemberValue.BoxContext.getResources().getString(R.string.app_name)+"/share.jpg0");
		String url=null;
		if(!DRemberValue.gIndex.equals("0")){
		url=DownAppUrl+DRemberValue.gIndex;
		}
		else{
		url=urlString;
		}
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(false);
		// Per platform, one of three text variants is chosen by platform name; two branches also
		// clear the image path and URL so only text is sent, and unknown platforms use the second
		// variant.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String shareText=null;
				String[] urls=null;
				if(!DRemberValue.gIndex.equals("0")){
				shareText="我正在玩@示例工作室中心 --【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！ 下载地址:"+DownAppUrl+DRemberValue.gIndex;
				urls =new String[] {shareText,
						"我正在玩 --【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！ 下载地址:"+DownAppUrl+DRemberValue.gIndex,
						"我正在玩@example_studio --【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！  下载地址:"+DownAppUrl+DRemberValue.gIndex
	            };
				}
				else{
				shareText="我正在玩@示例工作室中心 --【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！ 示例官网:"+urlString;
				urls =new String[] {shareText,
						"我正在玩 --【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！ 示例官网:"+urlString,
						"我正在玩@example_studio--【$"+getResources().getString(R.string.app_name)+"】，快来一起试试吧！   示例官网:"+urlString
	            };
				}
				if(platform.getName().equals("SinaWeibo")){
					paramsToShare.setText(urls[0]);
				}else if(platform.getName().equals("TencentWeibo")){
					paramsToShare.setText(urls[2]);
				}else if(platform.getName().equals("QZone")){
					paramsToShare.setText(urls[1]);
					paramsToShare.setTitleUrl(DownAppUrl+DRemberValue.gIndex);
					paramsToShare.setSiteUrl(urlString);
				}
				else if(platform.getName().equals("WechatMoments")){
					paramsToShare.setText(urls[1]);
				}else if(platform.getName().equals("Wechat")){
					paramsToShare.setText(urls[1]);
					paramsToShare.setImagePath(null);
					paramsToShare.setUrl(null);
				}else if(platform.getName().equals("QQ")){
					paramsToShare.setText(urls[1]);
					paramsToShare.setImagePath(null);
					paramsToShare.setUrl(null);
				}
				else{
					paramsToShare.setText(urls[1]);
				}
			}
		});
		oks.show(this);
	}
	private MyScrollView scroll;
	public void InitMyScrollView() {
		RelativeLayout mlayout = findViewById(R.id.main_title_layout);
		scroll = findViewById(R.id.scrollView1);
		scroll.setVerticalScrollBarEnabled(false);
		Handler mHandler = new Handler();
		Runnable mScrollToBottom = new Runnable() {
			public void run() {
				int off = MainActive.this.scroll.getHeight();
				if (off > 0) {
					MainActive.this.scroll.scrollBy(0, 30);
					if (MainActive.this.scroll.getScrollY() == off)
						Thread.currentThread().interrupt();
					else
						mHandler.postDelayed(this, 15L);
				}
			}
		};
		Runnable mScrollToTop = new Runnable() {
			public void run() {
				int off = 0;
				if (off >= 0) {
					MainActive.this.scroll.scrollBy(0, -30);
					if (MainActive.this.scroll.getScrollY() == off)
						Thread.currentThread().interrupt();
					else
						mHandler.postDelayed(this, 15L);
				}
			}
		};
		mlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		scroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					MainActive.ScrollType = 0;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					View childView = MainActive.this.scroll.getChildAt(0);
					// At the bottom when scrollY equals child height minus view height; a
					// 2000-pixel child in an 800-pixel view is at the bottom at 1200.
					if (v.getScrollY() == childView.getHeight() - v.getHeight()) {
						MainActive.ScrollType = 1;
					} else {
						MainActive.ScrollType = 0;
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				}
				// Returning false lets the scroll view still handle the gesture.
				return false;
			}
		});
	}

    // 定义一个线程,定义图片切换规则
    Runnable updateImagesRunnable = new Runnable() {
        @SuppressLint("NewApi")
		public void run() {  
        	// Every 4 seconds posts to updateHandler to advance the pager, exiting on the first
        	// wake that sees isFirstTouch.
        	while (true) {  
	                try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}  						
				if(isFirstTouch){
					break;
				
				}
              
	                /* 获取消息(Message)对象 */  
	                android.os.Message msg = updateHandler.obtainMessage();  
	                /* 将Message对象加入到消息队列当中 */  
	                updateHandler.sendMessage(msg); 
	            }
        }
    };  
    /**  
     * 切换当前显示的图片  
     */  
    Handler updateHandler = new Handler() {  
        @Override  
        public void handleMessage(android.os.Message msg) {  
            // With one screenshot nothing advances; otherwise the pager moves one item right and
            // the shop tint uses that item modulo the colour count, so item 1202 with 4 colours
            // uses colour 2.
            if(viewPager!=null&&bitmaps.length!=1){
            	int i=viewPager.getCurrentItem()+1;
	            viewPager.setCurrentItem(i);
	            	if(imgshop!=null)
	            	imgshop.setChange(DRemberValue.avgColor.get(i% DRemberValue.avgColor.size()));
            }
        };  
    }; 

}
