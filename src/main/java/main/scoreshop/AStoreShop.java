/*
 * Shows the score shop inside this layout and confirms purchases in the background. SetMakeLayout
 * must run first, because Init uses the inflater and activity it stores. Init loads goods into the
 * static DRemberValue when none are loaded, wires the back and refresh buttons, and binds the
 * pinned-header list to DRemberValue.scoreShop. Refresh calls Init, then ConfirmGoods, which polls
 * ABuy.ConfirmOrder on worker threads. Results reach buyOrgHandler on the thread that built the
 * view. The `second` counter and `progressDialog` are shared between those threads and handlers.
 */
package main.scoreshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;

import main.alone.ABuy;
import main.alone.MainAlone;
import main.box.control.BCHeaderListView;
import main.box.data.DRemberValue;
import main.org_alone142959214331.R;
import main.rbrs.TempVar;

import org.json.JSONException;
import org.json.JSONObject;

public class AStoreShop extends RelativeLayout implements View.OnClickListener {
	
	private Context mContext;
	private BCStoreShopTag customAdapter;
	private ProgressDialog progressDialog;
	private LayoutInflater inflater;
	private BCHeaderListView listView;
	private MainAlone mainAlone;
	/**
	 * Each failed confirmation lowers this count by one; once it is zero or below, buyOrgHandler
	 * reports failure for any message.
	 */
	private int second = 10;	//购买接口的等待次数
	
	public AStoreShop(Context context) {
		super(context);
		mContext=context;
	}
	
	/**
	 * Stores the inflater and activity that Init relies on, then fills this view with the shop
	 * layout.
	 */
	public void SetMakeLayout(LayoutInflater layoutInflater,MainAlone main) {
		inflater=layoutInflater;
		mainAlone=main;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout table = (LinearLayout) inflater.inflate(
				R.layout.alone_store_shop, null);
		LinearLayout rl = (LinearLayout) table
				.findViewById(R.id.a_game_store_shop);
		addView(rl, rlp);
		
	}
	
	public void Init() {
		// Goods are loaded only when the list is empty and haveAd is 0, so repeated Init calls do
		// not reload them.
		if (DRemberValue.dFlowerStory.size() == 0 && DRemberValue.haveAd == 0) {
			//商店数值为0的情况下，进行数值的读取
			Calendar cal = Calendar.getInstance();
			String month = "";
			if (cal.get(Calendar.MONTH) + 1 < 10)
				month = "0" + String.valueOf(cal.get(Calendar.MONTH) + 1);
			else
				month = String.valueOf(cal.get(Calendar.MONTH) + 1);
			String day = "";
			if (cal.get(Calendar.DAY_OF_MONTH) < 10)
				day = "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			else
				day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			// Month and day are zero-padded to two digits, so the result is an eight-digit
			// yyyyMMdd number that grows with time.
			String CurrentTime = new StringBuilder()
					.append(String.valueOf(cal.get(Calendar.YEAR)))
					.append(month).append(day).toString();
			Log.d("WEB", "当前时间：" + CurrentTime);
			int curT = Integer.valueOf(CurrentTime);
			// The current date is stored under "OST" only when the stored value reads 0, so only
			// the first value written is kept.
			int timeO = DRemberValue.ReadAd_Lo_Load("OST");
			if (timeO == 0) {
				DRemberValue.WriteGoods("OST", curT);
				Log.d("WEB", "写入时间");
			}

			DRemberValue.ReadGoods(2);
			Toast.makeText(
					mainAlone,
					mainAlone.getString(R.string.loading_count_p1),
					Toast.LENGTH_LONG).show();
		}
		
		TCAgent.onEvent(mainAlone,"\u6769\u6d98\u53c6\u7ec9\ue21a\u578e\u935f\u55d7\u7c35", "\u7ec9\ue21a\u578e\u935f\u55d7\u7c35");

		listView = findViewById(R.id.store_list);

		mainAlone.findViewById(R.id.go_back_game).setOnClickListener(this);
		mainAlone.findViewById(R.id.fresh_score).setOnClickListener(this);
		View headerView = inflater.inflate(R.layout.box_control_shop_header, listView, false);
		listView.setPinnedHeader(headerView);
		// The adapter also serves as the scroll listener and receives listView, so it can drive
		// the pinned header.
		customAdapter = new BCStoreShopTag(mContext, DRemberValue.scoreShop,listView);
		listView.setAdapter(customAdapter);
		listView.setOnScrollListener(customAdapter);
		DRemberValue.ReadGoods(2);
		DRemberValue.device.GetDeviceInfor();

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_back_game) {
			// 点击商店的退出按钮，关闭当前的页面
			TempVar.allActivities.get((TempVar.allActivities.size() - 1)).finish();
			TempVar.allActivities.remove((TempVar.allActivities.size() - 1));
		} else if (v.getId() == R.id.fresh_score) {
			Init();
			ConfirmGoods();
		}
	}
	
	Runnable buyFromOrgRunnable = new Runnable() {
		@Override
		public void run() {
			
			// Runs off the UI thread; a null result is treated as a failure.
			String rs = ABuy.ConfirmOrder();
			if (rs != null) {
				JSONObject jb;
				try {
					jb = new JSONObject(rs);
					// A code of 0 means the order is confirmed and sends message 1.
					if (jb.getInt("code") == 0) {
						Message msg = buyOrgHandler.obtainMessage();
						msg.what = 1;//更新进度
						buyOrgHandler.sendMessage(msg);
					} else {
						try {
							// For any other code, it waits 3 s, lowers `second`, and starts a new
							// daemon thread running this same runnable, so polling continues as a
							// chain of threads.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						second--;
						Log.d("WEB", "WAIT");
						Thread thread=new Thread(AStoreShop.this.buyFromOrgRunnable);
						thread.setDaemon(true);//进程守护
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
	Handler buyOrgHandler = new Handler() {// 新建Handler
		public void handleMessage(Message msg) {
			// Failure is marked by setting the user info flag to 0.
			if (second <= 0) {// 接口等待次数用尽
				
				DRemberValue.device.SetUserInfor(DRemberValue.device.username, 0);
				Toast.makeText(
						DRemberValue.BoxContext,
						DRemberValue.BoxContext.getString(R.string.buy_failed),
						Toast.LENGTH_LONG).show();

			} else {

				if (msg.what == 1) {
					// 购买成功后的处理方法
					DRemberValue.device.SetUserInfor(DRemberValue.device.username, 1);
					Toast.makeText(
							DRemberValue.BoxContext,
							DRemberValue.BoxContext
									.getString(R.string.buy_success),
							Toast.LENGTH_LONG).show();
					DRemberValue.BuyGoodsSuccess();

					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Init();

				} else if ( msg.what == 3) {
					// 购买失败返回内容
					DRemberValue.device.SetUserInfor(DRemberValue.device.username, 0);
					Toast.makeText(DRemberValue.BoxContext,
							DRemberValue.BoxContext.getString(R.string.buy_failed),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	Runnable progressCancelRunnable = new Runnable() {

		@Override
		public void run() {
			// Refreshes device info every 2 s. A buyStatus of 0 sends message 1 and a buyStatus of
			// 3 sends message 3; any other status keeps the loop running.
			while (true) {
				try {
					Thread.sleep(2000);
					DRemberValue.device.GetDeviceInfor();
					if (DRemberValue.device.buyStatus == 0) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
						break;
					}
					if (DRemberValue.device.buyStatus == 3) {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	Handler handler = new Handler() {
		// 新建Handler
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				if (msg.what == 3) {
				}
			}
			// Either outcome dismisses the showing spinner and invalidates the list, so the list
			// redraws from the current data.
			if (progressDialog != null && progressDialog.isShowing()
					&& (progressDialog != null)) {
				progressDialog.cancel();
				customAdapter.notifyDataSetInvalidated();
			}
		}
	};
	
	private void RequestOrder() {
		// The user cannot dismiss this spinner by touch or the back key, so code must cancel it.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getString(R.string.progress_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void loading() {
		// Only when buyStatus is 2 does it show the spinner and start the polling thread that
		// later dismisses it through `handler`.
		if (DRemberValue.device.buyStatus == 2) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(mContext.getString(R.string.progress_loading));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

			Thread thread=new Thread(progressCancelRunnable);
			thread.setDaemon(true);//进程守护
			thread.start();
		}
	}
	

	//在后台线程中确认订单
	public void ConfirmGoods() {
		// Unlike the retry threads, this first confirmation thread is not a daemon.
		Thread thread=new Thread(buyFromOrgRunnable);
		thread.start();
	}

	
}
