/*
 * Shows the comment list for a game inside a RelativeLayout, drawing rows from the shared
 * DRemberValue.commentList and growing it one page of ten at a time. SetMakeLayout must run first
 * to store the inflater and context. Init then either calls load at once, or, while the shared
 * list is still filling, polls from a daemon thread until the list is ready and calls load on the
 * main thread. load builds the ListView and adapter. After that, reaching the end of the list or
 * tapping its last row calls loadNextComment, which fetches the next page on a worker thread and
 * passes it to loadCommentHandler. Avatars load on background threads, and each one refreshes the
 * adapter through a Handler.
 */
package main.alone;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.box.MainActive;
import main.box.control.BCListGameCommentTag;
import main.box.control.MyScrollView;
import main.box.data.DGameComment;
import main.box.data.DRemberValue;
import main.box.data.DWebConfig;
import main.box.root.GERootMethod;
import main.org_alone142959214331.R;
import main.rbrs.OWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class AGameComment extends RelativeLayout implements AbsListView.OnScrollListener,View.OnTouchListener,AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private Context mainContext;
	public List<DGameComment> data;
	private MyScrollView scroll;			//更新评论（处理返回顶部）
	private ListView commentListView;		//更新评论显示
	/**
	 * Page number for the next request. Init derives it from the rows already held, and
	 * loadCommentHandler raises it by one after each page is added.
	 */
	private int count;											//下次请求的页码
	/**
	 * While this is true, loadNextComment starts no request and only shows a toast.
	 */
	private boolean loading;									//是否正在加载，为true为正在加载
	private String loadText;									//提示语句更新
	private BCListGameCommentTag gameCommentList;				//评论列表适配器
	boolean loadingComment = false;
	private Thread loadBitmap;
	private Thread loadCommentThread;
	private boolean dataListen;

	boolean isrun = false;									//线程启动保护
	Runnable loadBitmapRun=new Runnable() {					//头像加载
		@Override
		public void run() {
			// The loop ends once isrun is set, so rows 0 to 9 are loaded only once and later
			// threads end at once. Fewer than ten rows throws IndexOutOfBounds, which is caught
			// and logged.
			while (!isrun) {
				try {
					Thread.sleep(100);
					// isrun is set before the rows are touched, so a thrown exception still ends
					// the outer loop instead of retrying every 100 ms.
					while (!isrun) {
						isrun = true;
						for (int i = 0; i <= 9; i++) {
							DGameComment bean = DRemberValue.commentList.get(i);
							bean.LoadBitmap();
							Thread.sleep(10);
							updateHandler.sendMessage(updateHandler.obtainMessage());
						}
					}
				} catch (Exception e) {
					Log.e("WEB", "AGameDetailTabComment.java :100"+ e.toString());
					e.printStackTrace();
				}
			}
		}

	};
	/**
	 * Built with no Looper argument, so it belongs to the thread that creates this view, and
	 * notifyDataSetChanged runs there even when the message comes from an avatar thread.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (gameCommentList != null)
				gameCommentList.notifyDataSetChanged();

		}
	};

	/**
	 * Sent as the limit parameter. The page arithmetic in Init, load and loadCommentHandler uses a
	 * literal 10, so the two agree only while this is 10.
	 */
	private int limit = 10;										//一次请求行数

	private boolean firstRow;									//自己的滑动处理
	private boolean isLastRow;									//自己的滑动处理
	private float downY = 0f;

	private Handler updateHeadHandler=new Handler();			//刷新头像handler
	/**
	 * The pool that loadImageHead submits avatar batches to. It is never shut down; its idle
	 * threads end after a minute.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();	//线程池	获取头像
	//加载第一个头像
	Runnable load1HeadRun=new Runnable() {					//头像加载
		@Override
		public void run() {
			try {
				// Only index 0 is loaded, because addFirstComment has just inserted the new
				// comment there.
				DRemberValue.commentList.get(0).LoadBitmap();
				head1Header.sendMessage(head1Header.obtainMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler head1Header = new Handler() {
		public void handleMessage(Message msg) {
			if (gameCommentList != null)
				gameCommentList.notifyDataSetChanged();
		}
	};

	/**
	 * 监听数据加载是否结束
	 */
	Runnable dataListener = new Runnable() {
		@Override
		public void run() {
			while (dataListen) {
				// Polling stops once the shared list holds a nonzero multiple of ten rows or all
				// commentCount rows. The message moves the call to load onto the Handler's thread.
				if ((DRemberValue.commentList.size() % 10 == 0 && DRemberValue.commentList
						.size() != 0)
						|| DRemberValue.commentCount == DRemberValue.commentList
								.size()) {// 加载完成情况和10整数倍情况
					dataListenerHandler.sendMessage(dataListenerHandler
							.obtainMessage());
					dataListen = false;
				}
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	Handler dataListenerHandler = new Handler() {
		public void handleMessage(Message msg) {
			load();
		}
	};

	public AGameComment(Context context) {
		super(context);
	}

	/**
	 *  在加载图片之前列表的显示
	 * @param layoutInflater		listFatherView
	 * @param context
	 */
	public void SetMakeLayout(LayoutInflater layoutInflater, Context context) {
		mainContext=context;				//获取上下文
		inflater=layoutInflater;			//获取listFatherView
		// The comment layout is used when the shared list is ready: it holds a nonzero multiple of
		// ten rows, it holds all commentCount rows, or the game has no comments. Otherwise a
		// loading layout stays until Init's listener calls load.
		if((DRemberValue.commentList.size() % 10==0&&DRemberValue.commentList.size()!=0)||DRemberValue.commentCount==DRemberValue.commentList.size()||DRemberValue.commentCount==0)		//加载完成情况和10整数倍情况
		{
			//获取要操作的布局文件为RelativeLayout
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout rl = (RelativeLayout) inflater.inflate(
					R.layout.box_gamedetailed_comment, null).findViewById(
					R.id.game_type_comment_fill);
			//讲定义好的布局文件添加到要操作的布局文件中
			this.addView(rl,rlp);
		}
		else {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			LinearLayout rl = (LinearLayout) inflater.inflate(
					R.layout.box_loading_comment, null).findViewById(
					R.id.b_loadingcommentlayout);
			this.addView(rl,rlp);

		}
	}

	/**
	 *刷新列表显示--判断全局评论数据是否加载完成，是--调用load(),否：调用dataListen线程
	 */
	public void Init(){
		if ((DRemberValue.commentList.size() % 10 == 0 && DRemberValue.commentList.size() != 0)||DRemberValue.commentCount==DRemberValue.commentList.size()||DRemberValue.commentCount==0) {
			// Next page from the rows held. For example, 20 rows gives 20/10+1 = 3, 0 rows gives
			// 1, and 13 rows gives 13/10+2 = 3.
			if ((DRemberValue.commentList.size() % 10 == 0))				//根据已加载条数计算下一页
				count=DRemberValue.commentList.size()/10+1;
			else
				count=DRemberValue.commentList.size()/10+2;
			loading=false;
			load();
		} else {
			if ((DRemberValue.commentList.size() % 10 == 0))
				count = DRemberValue.commentList.size() / 10 + 1;
			else
				count = DRemberValue.commentList.size() / 10 + 2;
			loadingComment = true;
			// The polling thread clears dataListen itself once the condition holds, so load is
			// posted only once per Init.
			dataListen = true;
			Thread dataListenerThread = new Thread(dataListener);
			dataListenerThread.setDaemon(true);
			dataListenerThread.start();
		}
	}

	/**
	 * 添加评论，将最后一个去掉
	 * @param fComment
	 */
	public void addFirstComment(DGameComment fComment){
		// With ten or more rows, the last one is dropped so that inserting at the top keeps the
		// count unchanged. commentListView is assigned only in load, so load must have run before
		// this.
		if(DRemberValue.commentList.size() >= 10){
			DRemberValue.commentList.remove(DRemberValue.commentList.size()- 1);
		}
		DRemberValue.commentList.add(0,fComment);
		loadText = "加载下面10条评论";
		gameCommentList = new BCListGameCommentTag(mainContext,DRemberValue.commentList,loadText); // 更新留言列表
		commentListView.setAdapter(gameCommentList);
		//加载第一个头像
		Thread thread=new Thread(load1HeadRun);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 *加载列表，并对列表作监听---滑动监听（判断滑动是否到底然后加载下10条）
	 */
	public void load(){
		//讲定义好的布局文件添加到要操作的布局文件中
		this.removeAllViews();
		// removeAllViews above clears the loading layout or an earlier list, so repeated calls do
		// not stack layouts.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(
				R.layout.box_gamedetailed_comment, null).findViewById(
				R.id.game_type_comment_fill);

		this.addView(rl,rlp);

		commentListView = findViewById(R.id.comment_list_view);		//获取评论显示listView
		if (commentListView != null) {
			// 根据屏幕高度设置listView的高度
			ViewGroup.LayoutParams l = (commentListView).getLayoutParams();
			// List height is the screen height minus the title bar height, minus 120 dp converted
			// to pixels.
			l.height = DRemberValue.device.screenHeight - MainActive.heightTitle - GERootMethod.dipTopx(120);
			Log.d("WEB", "HHHH22:" + DRemberValue.device.screenHeight );
			Log.d("WEB", "MainActive.heightTitle:" + MainActive.heightTitle);
			Log.d("WEB", "l.height:" + l.height);
			commentListView.setLayoutParams(l);
			commentListView.setOnScrollListener(this);
			commentListView.setOnTouchListener(this);
			// Footer text by state. With an empty list and a nonzero total, none of the cases
			// matches and loadText keeps its previous value.
			if (DRemberValue.commentCount == 0) {// 没有留言
				loadText = "没有评论！";
			} else if (DRemberValue.commentCount == DRemberValue.commentList
					.size()) {// 已经加载完成
				loadText = "加载完毕！";
			} else if (DRemberValue.commentList.size() % 10 != 0) {// （未完成加载）未点击更新
				loadText = "加载中，请稍候......";
				loading = true;
			} else if (DRemberValue.commentList.size() != 0) {// 完整行情况（未完成加载）
				loadText = "加载下面10条评论";
			}
			gameCommentList = new BCListGameCommentTag(mainContext,
					DRemberValue.commentList, loadText); // 更新留言列表
			commentListView.setAdapter(gameCommentList);
			if (scroll != null) {
				scroll.SetOnToBottom(new MyScrollView.OnToBottom() {

					@Override
					public void onload() {// 触发点击加载
						if (!loading){
							loadNextComment();
						}

					}
				});
			}
		}
		// Each call starts a new thread, but isrun limits the avatar work to the first one.
		loadBitmap = new Thread(loadBitmapRun);// 启动线程加载bitmap
		loadBitmap.setDaemon(true);
		loadBitmap.start();
	}

	/**
	 * 加载头像，加载完成后刷新列表显示
	 * @param startIndex				起始更新下标
	 * @param lastIndex					末尾更新下标
	 */
	private void loadImageHead(final int startIndex,final int lastIndex){
		// startIndex and lastIndex are both inclusive. Each avatar triggers its own refresh
		// through updateHandler, and a final refresh is posted when the batch finishes. An index
		// past the list end stops the batch through the caught exception.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = startIndex; i <= lastIndex; i++) {
						DGameComment bean = DRemberValue.commentList.get(i);
						bean.LoadBitmap();
						Thread.sleep(10);
						updateHandler.sendMessage(updateHandler.obtainMessage());
					}
					updateHeadHandler.post(new Runnable() {		//刷新列表
						@Override
						public void run() {		//点击加载或滑动到最底部加载都调用这个
							if (gameCommentList != null)
								gameCommentList.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Only a tap on the last row asks for the next page.
		if(parent.getCount()-1 == position){//点击更新
			loadNextComment();
		}
	}

	/**
	 * 加载下10条评论，如果有10整数行加载完成没有评论或已经全部完成
	 */
	public synchronized void loadNextComment() {
		// A fetch starts only when none is running, some comments are still unloaded and the game
		// has comments at all. Because the method is synchronized, two callers cannot both pass
		// the loading check.
		if (!loading
				&& DRemberValue.commentList.size() != DRemberValue.commentCount
				&& DRemberValue.commentCount != 0)
		{
			// 加载点击后更新Adapter显示
			loading = true;
			loadText = "加载中，请稍候......";
			gameCommentList.changeView(loadText);
			gameCommentList.notifyDataSetChanged();
			// 启动加载线程
			loadCommentThread = new Thread(loadComment);
			loadCommentThread.setDaemon(true);
			loadCommentThread.start();
		}
		else if (loading) {// 如果正在加载，进行吐丝提示加载
			Toast.makeText(mainContext, "正在努力加载！", Toast.LENGTH_SHORT)
					.show();
		} else if (DRemberValue.commentList.size() == DRemberValue.commentCount) {// 如果评论已经完全加载完，则吐丝提示
			Toast.makeText(mainContext, "已经到底了！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *加载线程，loadComment通过loadCommentHandler中下标加载头像，
	 *
	 */
	Runnable loadComment = new Runnable() {
		@Override
		public synchronized void run() {
				try {
					int countTemp=count;		//请求的页码
					// The game is identified by the gindex of the first stored comment, so an
					// empty list throws here and takes the failure path.
					String rs = OWeb.GetUrl(DWebConfig.apiBase
							+ "?action=comments&gindex=" + DRemberValue.commentList.get(0).gindex + "&page="+countTemp+"&limit=" + limit + "&token="
							+ DRemberValue.Login.token);
					if (rs != null) {
						JSONObject json = new JSONObject(rs);
						if (json.getInt("status")==1) {
							JSONArray gamesArray = json.getJSONObject("data").getJSONArray("comment");
							for (int i = 0; i < gamesArray.length(); i++) {
								DGameComment comment = new DGameComment(
										gamesArray.getJSONObject(i));
								DRemberValue.commentList.add(comment);
							}
							// Failures, including a non-1 status and any exception, put the footer
							// back and clear loading below.
							loadCommentHandler.sendMessage(loadCommentHandler.obtainMessage());
							return;
						}else{
							json.getInt("status");
						}
					}
				}catch(Exception e)
				{

				}
				updateHeadHandler.post(new Runnable() {
					@Override
					public void run() {
						loadText = "加载下面10条评论";
						gameCommentList.changeView(loadText);
						gameCommentList.notifyDataSetChanged();
						loading = false;
					}
				});
		}
	};
	Handler loadCommentHandler=new Handler(){
		public void handleMessage(Message msg){
			int countMo;
			// countMo is the size of the page just added. With 20 rows it is 10, so avatars 10 to
			// 19 load; with 23 rows it is 3, so avatars 20 to 22 load.
			if ((DRemberValue.commentList.size() % 10 == 0))
				countMo=10;										//10整数行
			else
				countMo=DRemberValue.commentList.size() % 10;	//余数行
			//在线程池中加载头像，每加载一个通过updateHandler刷新
			loadImageHead(DRemberValue.commentList.size()- countMo, DRemberValue.commentList.size()- 1);	//加载头像
			if (DRemberValue.commentCount == DRemberValue.commentList// 已经加载完成
					.size())
				loadText = "加载完毕";
			else
				loadText = "加载下面10条评论";
			try {
				gameCommentList.addTag(DRemberValue.commentList);
				gameCommentList.changeView(loadText);
				gameCommentList.notifyDataSetChanged();
				// count advances only after a successful page, so a failed request asks for the
				// same page next time.
				count++;								//下一页
				loading = false;								// 加载完毕
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,//用于滑动处理
						 int visibleItemCount, int totalItemCount) {
		// isLastRow stays set even if the list scrolls back up, until an idle scroll state
		// consumes it.
		if(firstVisibleItem+visibleItemCount == totalItemCount
				&& totalItemCount >0 ){
			isLastRow = true;
		}
		// onTouch reads firstRow to decide when a downward drag goes back to the parent.
		if(firstVisibleItem == 0){
			firstRow = true;
		} else {
			firstRow = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// A scroll that comes to rest after the last row was visible asks for the next
				// page. The flag is then cleared, so the same arrival does not ask twice.
				if( isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
					loadNextComment();
					isLastRow = false;
				}

				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch(action){
			case MotionEvent.ACTION_DOWN:

				downY = event.getY();
				// When MainActive.ScrollType is 1, the list claims the gesture from its parent at
				// touch down.
				if (MainActive.ScrollType==1) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Drags of 10 pixels or less either way change nothing. Dragging down while the
				// first row is visible hands the gesture back to the parent; dragging up keeps it
				// in the list when ScrollType is 1.
				float disY = event.getY() - downY;
				if( disY > 10){//向下滑
					if(firstRow==true){
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}else if(disY<-10){
					if (MainActive.ScrollType==1) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// Returning false lets the ListView still handle the event and scroll itself.
		return false;
	}
}
