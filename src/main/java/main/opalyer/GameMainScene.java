/*
 * Runs a game on a SurfaceView. When the surface appears, it starts a frame-loop thread and, if no
 * game data exists yet, a daemon thread that works out how to scale and offset the game area
 * inside the view and builds the first scene. Until that thread clears Initing, the loop only
 * draws an animated loading screen with progress text and a tip. After that, each frame updates
 * audio, draws through the shared TempVar.gm and advances the current scene. Touch and key events
 * are copied into static OInput flags that the scene reads on the next frame. Dialogs and toasts
 * are posted to the UI thread through Handlers, and ExitGame sets a flag that makes the loop
 * release the game objects and finish the newest activity.
 */
package main.opalyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import game.data.DGameSystem;
import game.data.DMain;
import game.scene.SCUI;
import game.scene.SGame;
import game.scene.SStart;
import game.scene.STitle;

import java.math.BigDecimal;
import java.util.Random;

import main.alone.MainAlone;
import main.alone.OrgBoxPopAd;
import main.box.data.DRemberValue;
import main.box.root.GERootMethod;
import main.org_alone142959214331.R;
import main.rbrs.GraphicsMain;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.TempVar;

/**
 * The view is its own frame loop (Runnable). The long-click listener returns false, so long
 * presses are detected in update() by counting frames while the finger is down.
 */
public class GameMainScene extends SurfaceView implements
		SurfaceHolder.Callback, Runnable, View.OnLongClickListener {
	/**
	 * Read only when FromSave is set: it selects the success toast in LoadLackBoxDialog, and is
	 * cleared there together with FromSave.
	 */
	public static boolean FiLoadSuccess=false;
	/**
	 * Set once the first-load tip has been queued, so isShowFirstDialog returns false afterwards.
	 * The constructor resets it for each new view.
	 */
	public static boolean FirstLoadTip=false;
	public static Context mcontext;
	/**
	 * Polled by the loop. When set, it is cleared and LoadLackBoxDialog is posted to the UI thread
	 * in place of that frame's update.
	 */
	public static boolean loadFail = false;
	/**
	 * Chooses the branch in LoadLackBoxDialog: a shop dialog when false, a toast when true. Each
	 * toast branch clears it.
	 */
	public static boolean FromSave = false;
	/**
	 * Selects the alternative message in either branch of LoadLackBoxDialog and is cleared once
	 * used.
	 */
	public static boolean ClickOne = false;
	/**
	 * When set, the loop posts showPopAd once and clears the flag.
	 */
	public static boolean ShowPopAd=false;
	/**
	 * TimeStart and TimeEnd hold the start and end of the last frame's work. They drive the frame
	 * sleep and drawFPS.
	 */
	long TimeStart;
	long TimeEnd;
	private Thread GameThread;
	private SurfaceHolder sfh;
	/**
	 * Loop condition. It is cleared by surfaceDestroyed, by update when there is no scene, and by
	 * the dispose path.
	 */
	private static Boolean GameStart;
	int count = 0;
	private int loadingFrame;
	/**
	 * True from the constructor until initR finishes. While it is true, the loop draws only the
	 * loading screen.
	 */
	private boolean Initing;
	/**
	 * Two animation frames, loaded in surfaceCreated and recycled by initR once the game is ready.
	 */
	private Bitmap[] loadingBitmap;
	public static float LoadProgress = 0;
	/**
	 * Set by ExitGame and checked at the end of every frame on the loop thread, so the teardown
	 * always runs there.
	 */
	private static boolean isdispose;
	private static Dialog exitDialog;
	private Dialog shopDialog;
	private Dialog firstTipDialog;

	/**
	 * Runs on a daemon thread and does work only while TempVar.data is null, so recreating the
	 * surface after setup does not repeat it.
	 */
	Runnable initR = new Runnable() {

		@Override
		public void run() {

			if (TempVar.data == null) {
				LoadProgress = 0;
				TempVar.data = new DMain();
				TempVar.isHD = false;

				// Fits the game by height first. Example: a 1280x720 view with an 800x600 game
				// gives zoom 1.2 and Dleft (1280-960)/2 = 160. In a 720x1280 view, zoom 2.133
				// gives a negative Dleft, so the branch below fits by width instead: zoom 0.9 and
				// Dtop (1280-540)/2 = 370.
				if (TempVar.IsZoom) {
					TempVar.zoomScene = RoundFloat((float) TempVar.Sceneheight
							/ TempVar.GameHeight);
					TempVar.zoomSceneF = RoundFloat((float) TempVar.GameHeight
							/ TempVar.Sceneheight);
					// isHD is true only when the view is at least as large as the game in both
					// dimensions.
					TempVar.isHD = TempVar.Sceneheight >= TempVar.GameHeight
							&& TempVar.Scenewidth >= TempVar.GameWidth;
					// The cast applies before the division by two, so the offset is truncated and
					// then integer-halved.
					TempVar.Dleft = (int) (TempVar.Scenewidth - (TempVar.GameWidth * TempVar.zoomScene)) / 2;
					TempVar.Dtop = 0;
					if (TempVar.Dleft < 0) {
						TempVar.zoomScene = RoundFloat((float) TempVar.Scenewidth
								/ TempVar.GameWidth);
						TempVar.zoomSceneF = RoundFloat((float) TempVar.GameWidth
								/ TempVar.Scenewidth);
						TempVar.Dleft = 0;
						TempVar.Dtop = (int) (TempVar.Sceneheight - (TempVar.GameHeight * TempVar.zoomScene)) / 2;
					}
				} else {
					// Without zoom, the game is drawn at native size and centred. The offsets go
					// negative when the view is smaller than the game.
					TempVar.zoomScene = 1;
					TempVar.zoomSceneF = 1;
					TempVar.Dleft = (int) (TempVar.Scenewidth - (TempVar.GameWidth * TempVar.zoomScene)) / 2;
					TempVar.Dtop = (int) (TempVar.Sceneheight - (TempVar.GameHeight * TempVar.zoomScene)) / 2;
				}
				
				SGame.PostURL(4001);
				
				// Scenewidth is overwritten with the scaled game width. Later centring, such as in
				// updateInit, uses this value rather than the view width. For example, 800*1.2
				// gives 960.
				TempVar.Scenewidth = (int) (TempVar.GameWidth * TempVar.zoomScene);
				TempVar.system = new DGameSystem();

				// An existing TempVar.gm is reused. It is only disposed, never nulled, when the
				// game exits.
				if (TempVar.gm == null) {
					TempVar.gm = new GraphicsMain(null);
				}
				Log.d("game_w", TempVar.GameWidth + "");
				Log.d("game_h", TempVar.GameHeight + "");
				// hotPath.GetWidth is measured while gm is initialized with true. gm is then
				// disposed and initialized again with the configured IsUserBitmapFont setting.
				LoadProgress = 100;
				TempVar.gm.Init(true);
				TempVar.hotPath.GetWidth();
				Log.d("WEB", "TempVar.hotPath.OneWidth:"+TempVar.hotPath.OneWidth);
				TempVar.gm.Dispose();
				TempVar.gm.Init(TempVar.IsUserBitmapFont);
				TempVar.scene = new SStart();
				// Clearing Initing switches the loop to the game path on its next frame. The
				// loading bitmaps are freed afterwards.
				Initing = false;
				loadingBitmap[0].recycle();
				loadingBitmap[0] = null;
				loadingBitmap[1].recycle();
				loadingBitmap[1] = null;
				loadingBitmap = null;
			}
		}
	};

	/**
	 * Rounds half-up to three decimals through BigDecimal. Example: 720/540 = 1.3333334 becomes
	 * 1.333.
	 */
	public float RoundFloat(float f) {
		BigDecimal bd = new BigDecimal(f);

		return bd.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

	}

	/**
	 * Size changes are ignored. Scale and offsets are computed once in initR.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Loading frames and the init thread are created only before the first setup. A new loop
		// thread is started on every surface creation.
		if (TempVar.data == null) {
			loadingBitmap = new Bitmap[] {
					OBitmap.LoadBitmapAssets(this.getResources(),
							"system/qg_run_01.png"),
					OBitmap.LoadBitmapAssets(this.getResources(),
							"system/qg_run_02.png") };
			Thread initThread = new Thread(initR);
			// As a daemon, the init thread does not keep the process alive on its own.
			initThread.setDaemon(true);
			initThread.start();

		}
		GameStart = true;
		GameThread = new Thread(this);
		GameThread.start();
	}

	/**
	 * Stops the game loop; not synchronized, because run() holds the lock while the loop lives.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		GameStart = false;
	}

	/**
	 * Frame counter that wraps to 0 after 1000. update uses it to act on every fifth frame.
	 */
	private int time = 0;
	String[] tips;
	private int tipIndex;

	/**
	 * Each frame runs, in order: load-failure check, pop-ad post, first-tip post, audio, draw,
	 * then scene update. The methods it calls are synchronized on the same view, so they reenter
	 * this lock.
	 */
	@Override
	public synchronized void run() {
		while (GameStart) {
			long frameStart = System.currentTimeMillis();
			if (!Initing) {
				if (loadFail) {
					loadFail = false;
					Message msg = loadFailHandler.obtainMessage();
					loadFailHandler.sendMessage(msg);
				} else {
					
					if(ShowPopAd)
					{
						Message msg = showPopAd.obtainMessage();
						showPopAd.sendMessage(msg);
						ShowPopAd=false;
					}
					if(isShowFirstDialog())
					{
						Message m=firstTipHandler.obtainMessage();
						firstTipHandler.sendMessage(m);
						FirstLoadTip=true;
					}
					OAudio.Update();
					updateDraw();
					update();
				}
			} else {
				updateInit();
			}
			// Audio is stopped before the scene, logic, canvas, graphics and data are disposed.
			// Nulling TempVar.data makes the next surfaceCreated run initR again. The last entry
			// of TempVar.allActivities is finished and removed.
			if (isdispose) {
				OAudio.StopBGM();
				OAudio.StopBGS();
				OAudio.StopVoice();
				TempVar.scene.dispose();
				TempVar.scene = null;
				TempVar.logic.Dispose();
				TempVar.logic = null;
				TempVar.canvas.Dispose();
				TempVar.canvas = null;
				TempVar.gm.Dispose();
				TempVar.data.Dispose();
				TempVar.data = null;
				GameStart = false;
				System.gc();
				TempVar.allActivities.get(TempVar.allActivities.size() - 1)
						.finish();
				TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
			}
			TimeEnd = System.currentTimeMillis();
			// TimeStart is taken from before the frame's work, so TimeEnd-TimeStart is the work
			// time alone.
			TimeStart = frameStart;
			time++;
			if (time > 1000)
				time = 0;

			try {
				// Sleeps for the rest of the frame budget. Example: at FPS 30 the budget is 33 ms,
				// so 10 ms of work leads to a 23 ms sleep. Frames that run over the budget do not
				// sleep.
				if ((TimeEnd - TimeStart) < 1000 / TempVar.FPS) {
					Thread.sleep(1000 / TempVar.FPS - (TimeEnd - TimeStart));
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void updateDraw() {
		if (GameStart) {
			try {
				// gm.update draws into gm.gd. Posting is skipped when the canvas is null, and
				// exceptions are swallowed, so a failed frame is dropped rather than ending the
				// loop.
				TempVar.gm.gd = sfh.lockCanvas();
				TempVar.gm.update();
			} catch (Exception e) {

			}finally{
				try{
				if (TempVar.gm.gd != null) {
					sfh.unlockCanvasAndPost(TempVar.gm.gd);
				}				
				}catch(Exception e){
					
				}

			}
		}
	}

	public synchronized void updateInit() {
		Canvas g = sfh.lockCanvas();
		try {
			// A null array means initR has already freed the frames. Initing is cleared so the
			// next frame runs the game path, and the canvas is still posted in finally.
			if (loadingBitmap == null) {
				Initing = false;
				return;
			}
			// loadingFrame/3%2 switches between the two frames every three ticks. The position uses
			// loadingFrame % 2, which assumes both images share the same size.
			loadingFrame++;
			g.drawColor(Color.BLACK);
			Paint paint =new Paint();
			paint.setTextSize(20);
			paint.setColor(Color.WHITE);
			g.drawBitmap(loadingBitmap[loadingFrame/3%2], (TempVar.Scenewidth - loadingBitmap[loadingFrame % 2].getWidth())/2,
					(TempVar.Sceneheight - loadingBitmap[loadingFrame % 2].getHeight())/2-25, paint);
			// LoadProgress is formatted with two decimals, for example 100.00 once initR has set
			// it.
			String loadP =TempVar.context.getString(R.string.liuding_loading) + String.format("%.2f", LoadProgress)+ "%";
			
			// progress text and tip, centred below the loading image
			g.drawText(loadP, (TempVar.Scenewidth - OFont.GetWidth(loadP, paint)) / 2,
					(TempVar.Sceneheight - loadingBitmap[loadingFrame % 2].getHeight()) / 2
							+ loadingBitmap[loadingFrame % 2].getHeight(), paint);
			// The tip line sits 40 px below the progress line. Both lines are centred using
			// Scenewidth.
			g.drawText(tips[tipIndex], (TempVar.Scenewidth - OFont.GetWidth(tips[tipIndex], paint)) / 2, (TempVar.Sceneheight - loadingBitmap[loadingFrame % 2].getHeight()) / 2
							+ loadingBitmap[loadingFrame % 2].getHeight()+40, paint);
		} catch (Exception e) {
			Log.d("WEB","error");
			e.printStackTrace();
		} finally {
			sfh.unlockCanvasAndPost(g);
		}

	}

	/**
	 * Frames counted while the finger is down. It is reset on up or on any other unhandled action.
	 */
	int DownTime = 0;

	public synchronized void update() {
		GERootMethod.GetRam();
		if (TempVar.scene != null) {
			TempVar.scene.update();
		}
		// A null scene ends the loop after this frame.
		if (TempVar.scene == null) {
			GameStart = false;
		}
		// OnTouchUp is cleared only when time is a multiple of five, so a release stays visible to
		// the scene for up to five frame updates.
		if (time % 5 == 0) {
			if (OInput.OnTouchUp)
				OInput.OnTouchUp = false;
		}
		if (OInput.OnTouchDown) {
			DownTime += 1;
		}
		// Threshold is 0.8 seconds of frames, for example 24 at FPS 30. With downLong equal to 1
		// the scene receives OnTouchLong. Otherwise, while longShowing is set, the hint handler is
		// messaged, and it clears longShowing.
		if (DownTime >= TempVar.FPS * 0.8f) {

			if (DRemberValue.downLong == 1) {
				OInput.OnTouchLong = true;

			} else {
				if (longShowing) {
					Message msg = longPressHandler.obtainMessage();
					longPressHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Set on touch down and cleared on release or after the long-press hint is shown.
	 */
	private boolean longShowing;

	/**
	 * Shows FPS measured from the last frame's work time, for example 50 ms gives 20. When the
	 * frame is within budget, the target FPS is shown instead.
	 */
	public synchronized void drawFPS() {
		int Fps = TempVar.FPS;

		if ((int) (TimeEnd - TimeStart) <= 1000 / TempVar.FPS) {
			Fps = TempVar.FPS;
		} else {
			Fps = 1000 / (int) (TimeEnd - TimeStart);
		}
		TempVar.gm.paint.setColor(Color.BLACK);
		TempVar.gm.paint.setAlpha(120);
		int width = OFont.GetWidth(TempVar.context.getString(R.string.tongpingjingling) + TempVar.gm.sb.GetSize(),
				TempVar.gm.paint);
		TempVar.gm.gd
				.drawRect(new Rect(0, 0, 20 + width, 50), TempVar.gm.paint);
		TempVar.gm.paint.setColor(Color.WHITE);
		TempVar.gm.paint.setAlpha(255);
		TempVar.gm.gd.drawText("FPS:" + Fps, 10, 20, TempVar.gm.paint);

		TempVar.gm.gd.drawText(TempVar.context.getString(R.string.tongpingjingling) + TempVar.gm.sb.GetSize(),
				10, 40, TempVar.gm.paint);
	}

	/**
	 * Handlers are fields, so they bind to the thread that creates this view. tipIndex picks one of the
	 * two tips for the whole loading screen.
	 */
	public GameMainScene(Context context) {
		super(context);
		ShowPopAd = false;
		FirstLoadTip = false;
		mcontext = context;
		TempVar.context = context;
		tips =new String[] { TempVar.context.getString(R.string.game_title_tixing1),TempVar.context.getString(R.string.game_title_tixing2,TempVar.context.getString(R.string.game_title_tixing3)) };
		Initing = true;
		sfh = this.getHolder();
		sfh.addCallback(this);
		isdispose = false;
		setOnLongClickListener(this);
		setFocusableInTouchMode(true);
		setFocusable(true);
		tipIndex=new Random().nextInt(tips.length);
	}

	/**
	 * Only single-pointer down, move and up are handled. Any other action, including cancel and
	 * pointer actions (getAction keeps the pointer index bits), resets the touch state and returns
	 * false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			OInput.OnTouchDown = true;
			OInput.OnTouchUp = false;
			// Down records both the start point (TouchDX/DY) and the current point. Move updates
			// only the current point.
			OInput.TouchDX = OInput.TouchX = event.getX();
			OInput.TouchDY = OInput.TouchY = event.getY();
			longShowing = true;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			OInput.OnTouchMove = true;
			OInput.OnTouchUp = false;
			OInput.TouchX = event.getX();
			OInput.TouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			DownTime = 0;
			OInput.OnTouchUp = true;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
			longShowing = false;
		} else {
			DownTime = 0;
			OInput.OnTouchUp = false;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
			return false;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, but the exit dialog opens only in SGame, STitle or SCUI. Menu
		// returns false so the system still handles it. onKeyUp clears all three flags.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OInput.BackButton = true;
			OInput.MenuButton = false;
			OInput.HomeButton = false;
			if (TempVar.scene instanceof SGame
					|| TempVar.scene instanceof STitle
					|| TempVar.scene instanceof SCUI) {
				ReBoxDialog();
			}

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			OInput.HomeButton = true;
			OInput.MenuButton = false;
			OInput.BackButton = false;
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			OInput.HomeButton = false;
			OInput.MenuButton = true;
			OInput.BackButton = false;
			return false;
		} else {
			OInput.MenuButton = false;
			OInput.HomeButton = false;
			OInput.BackButton = false;
			return false;
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		OInput.HomeButton = false;
		OInput.BackButton = false;
		OInput.MenuButton = false;
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * Static and built on mcontext, which is cast to Activity. The width is half the device height
	 * and is applied after show.
	 */
	public static void ReBoxDialog() {
		exitDialog = new Dialog(mcontext, R.style.Theme_dialog);
		View v = ((Activity) mcontext).getLayoutInflater().inflate(
				R.layout.alone_exit_title, null);
		View vs = v.findViewById(R.id.a_title);
		exitDialog.setContentView(vs);
		WindowManager.LayoutParams p = exitDialog.getWindow().getAttributes();
		p.width = DRemberValue.device.height / 2;
		exitDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		TextView tx = vs.findViewById(R.id.a_title_res);
		tx.setText(TempVar.context.getString(R.string.return_org_center));
		Button cancel = vs.findViewById(R.id.a_cencel);
		cancel.setText(TempVar.context.getString(R.string.no));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (exitDialog.isShowing()) {
					exitDialog.cancel();
				}
			}
		});
		Button exit = vs.findViewById(R.id.a_exit);
		exit.setText(TempVar.context.getString(R.string.yes));
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (exitDialog.isShowing()) {
					exitDialog.cancel();
					// ExitGame only sets the flag. Teardown happens on the loop thread at the end
					// of its current frame.
					ExitGame();
				}
			}
		});
		if (!exitDialog.isShowing()) {
			exitDialog.show();
			exitDialog.getWindow().setAttributes(p);
		}

	}

	static Handler handler = new Handler() {

		public void handleMessage(Message msg) {

		}

	};

	public static void ShowAD() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);

	}

	public static void ExitGame() {
		isdispose = true;
	}

	final Handler loadFailHandler = new Handler() {

		public void handleMessage(Message msg) {
			LoadLackBoxDialog();

		}

	};
	/**
	 * The hint toast appears only in SGame, but longShowing is cleared in every case, which stops
	 * further hints until the next touch down.
	 */
	final Handler longPressHandler = new Handler() {

		public void handleMessage(Message msg) {
			if(TempVar.scene instanceof SGame)
			Toast.makeText(mcontext, TempVar.context.getString(R.string.open_down_long_quick), Toast.LENGTH_LONG)
					.show();
			longShowing = false;
		}

	};
	final Handler showPopAd=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			OrgBoxPopAd.showAD(mcontext);
		}
		
	};
	Handler firstTipHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			ShowFirstTipDialog();
		}
		
	};
	/**
	 * Runs on the UI thread through loadFailHandler. When not FromSave it shows a dialog whose
	 * confirm button starts MainAlone with a "type" extra. Otherwise it shows one of three toasts
	 * and resets the flags it used.
	 */
	public void LoadLackBoxDialog() {

		if (!FromSave) {

			shopDialog = new Dialog(mcontext, R.style.Theme_dialog);
			View v = ((Activity) mcontext).getLayoutInflater().inflate(
					R.layout.alone_goshop_title, null);
			View vs = v.findViewById(R.id.a_title);
			shopDialog.setContentView(vs);
			WindowManager.LayoutParams p = shopDialog.getWindow()
					.getAttributes();
			p.width = DRemberValue.device.height / 2;
			shopDialog.getWindow().setWindowAnimations(
					R.style.dialogWindowAnim);
			TextView tx = vs.findViewById(R.id.a_title_res);
			if (ClickOne) {
				tx.setText(getResources().getString(R.string.is_open_load_pf)
						+ "。");
				ClickOne = false;
			} else {
				tx.setText(getResources().getString(R.string.is_open_load_p)
						+ "?");
			}
			Button cancel = vs.findViewById(R.id.a_cencel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (shopDialog.isShowing()) {
						shopDialog.cancel();
					}
				}
			});
			Button exit = vs.findViewById(R.id.a_goto);
			exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (shopDialog.isShowing()) {
						shopDialog.cancel();
						Intent intent = new Intent();
						intent.setClass(TempVar.context,
								MainAlone.class);
						intent.putExtra("type", 5);
						TempVar.context.startActivity(intent);
					}
				}
			});
			if (!shopDialog.isShowing()) {
				shopDialog.show();
				shopDialog.getWindow().setAttributes(p);
			}
		} else {
			if(FiLoadSuccess)
			{
				Toast.makeText(mcontext, TempVar.context.getString(R.string.title_open_load_success_tip), Toast.LENGTH_LONG).show();
				FromSave=false;
				FiLoadSuccess=false;
			}else
			{
				
				if(ClickOne)
				{
					Toast.makeText(
							mcontext,
							TempVar.context.getString(R.string.title_open_load_po),
							Toast.LENGTH_LONG).show();
					
					ClickOne=false;
					FromSave=false;
				}else
				{
					Toast.makeText(
							mcontext,
							TempVar.context.getString(R.string.title_open_load_tip),
							Toast.LENGTH_LONG).show();
					FromSave=false;
				}
				
			}
		
		}
	
	}
	/**
	 * The dialog cannot be cancelled by back or by an outside touch. It closes only through the
	 * d_i_know image, and its width is the full device height.
	 */
	public void ShowFirstTipDialog()
	{
		firstTipDialog=new Dialog(mcontext,R.style.Theme_dialog);
		View v=((Activity)mcontext).getLayoutInflater().inflate(R.layout.alone_dialog_first_load_tip, null);
		View vs=v.findViewById(R.id.a_title);
		firstTipDialog.setContentView(vs);
		firstTipDialog.setCanceledOnTouchOutside(false);
		firstTipDialog.setCancelable(false);
		WindowManager.LayoutParams p = firstTipDialog.getWindow().getAttributes();
		p.width = DRemberValue.device.height;
		firstTipDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		ImageView iKnow=vs.findViewById(R.id.d_i_know);
		iKnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(firstTipDialog.isShowing())
				{
					firstTipDialog.cancel();
				}
				
			}
		});
		firstTipDialog.show();
		firstTipDialog.getWindow().setAttributes(p);

	}
	/**
	 * Returns true at most once per view, and only when DRemberValue.IsFirstLoadTip() is true.
	 * Setting FirstLoadTip here keeps the loop from posting the dialog again.
	 */
	public boolean isShowFirstDialog()
	{
		if(!DRemberValue.IsFirstLoadTip()||FirstLoadTip)
		{
			return false;
		}
		FirstLoadTip = true;
		return true;
	}
	
}
