/*
 * Shows the game's comments in a ListView and pages more in from the web API, ten at a time, all
 * kept in the shared static DRemberValue.commentList. loadNextComment starts a daemon thread that
 * runs loadComment, which fetches page count and appends the parsed comments. It then signals
 * loadCommentHandler, which queues avatar loading for the new page on the thread pool, updates the
 * footer text, advances count and clears loading. The handlers are created as fields, so they
 * deliver on the thread that constructs this view. SetMakeLayout must run before Init, because
 * load finds the list among the inflated children and addFirstComment relies on the list that load
 * stored.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.box.MainActive;
import main.box.control.BCListGameCommentTag;
import main.box.data.DGameComment;
import main.box.data.DRemberValue;
import main.box.data.DWebConfig;
import main.box.root.GERootMethod;
import main.org_alone142959214331.R;
import main.rbrs.OWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class AGameLocal extends RelativeLayout implements AbsListView.OnScrollListener,
		View.OnTouchListener, android.widget.AdapterView.OnItemClickListener {
	/**
	 * Set only by SetMakeLayout, then used for the adapters and the toasts.
	 */
	private Context context;

	public AGameLocal(Context context) {
		super(context);
	}

	private LayoutInflater inflater;
	private BCListGameCommentTag gameCommentList;

	/**
	 * 把布局文件加载至控件中并进行设置
	 * 
	 * @param layoutInflater
	 *            布局加载器
	 * @param context
	 *            上下文
	 */
	public void SetMakeLayout(LayoutInflater layoutInflater,
			Context context) {
		this.context = context;
		inflater = layoutInflater;
		// Explicit MATCH_PARENT params make the inflated panel fill this view, because it was
		// inflated without a parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 框架布局调用的控件首先要给参数
		RelativeLayout rl = (RelativeLayout) inflater.inflate(
				R.layout.box_gamedetailed_comment, null)
				.findViewById(R.id.game_type_comment_fill);
		addView(rl, layoutParams);

	}

	public void Init() {
		load();

	}

	/**
	 * Once the list holds 10 or more comments, the last one is dropped before the new comment goes
	 * in at index 0, so the size stays the same: with 10 comments, index 9 is removed and the
	 * result is still 10. The adapter is rebuilt around the same shared list, and only the new
	 * first comment's avatar is loaded, on a daemon thread.
	 */
	public void addFirstComment(DGameComment fComment) {
		if (DRemberValue.commentList.size() >= 10) {
			DRemberValue.commentList.remove(DRemberValue.commentList.size() - 1);
		}
		DRemberValue.commentList.add(0, fComment);
		loadText = "加载下面10条评论";
		gameCommentList = new BCListGameCommentTag(context,
				DRemberValue.commentList, loadText);
		commentListView.setAdapter(gameCommentList);
		Thread load1Head = new Thread(load1HeadRun);
		load1Head.setDaemon(true);
		load1Head.start();

	}

	/**
	 * Loads the avatar of comment 0 off the main thread, then asks head1Header to refresh the
	 * rows. Any failure is only printed.
	 */
	Runnable load1HeadRun = new Runnable() {
		public void run() {
			try {
				DRemberValue.commentList.get(0).LoadBitmap();
				head1Header.sendMessage(head1Header.obtainMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler head1Header = new Handler() {
		public void handleMessage(Message msg) {
			if (gameCommentList != null) {
				gameCommentList.notifyDataSetChanged();

			}
		}
	};

	public void load() {
		commentListView = findViewById(R.id.comment_list_view);
		if (commentListView != null) {
			ViewGroup.LayoutParams l = commentListView.getLayoutParams();
			// For example, with screenHeight 1920, heightTitle 150 and dipTopx(120) returning 360,
			// the list gets a height of 1410.
			l.height = DRemberValue.device.screenHeight - MainActive.heightTitle
					- GERootMethod.dipTopx(120);
			commentListView.setLayoutParams(l);
			commentListView.setOnScrollListener(this);
			commentListView.setOnTouchListener(this);
			// loadText is still null on the first call, because only addFirstComment and the
			// paging code assign it.
			gameCommentList = new BCListGameCommentTag(context,
					DRemberValue.commentList, loadText);
			commentListView.setAdapter(gameCommentList);

		}
	}

	/**
	 * 底部加载评论相关变量
	 */
	private ListView commentListView;
	private boolean isLastRow;
	private boolean firstRow;
	private String loadText;
	private boolean dataListen;
	/**
	 * Page number sent to the API. It starts at 0 and goes up only after a page is applied in
	 * loadCommentHandler, so a failed request retries the same page.
	 */
	private int count;

	public List<DGameComment> data;
	/**
	 * True from the start of a fetch until either loadCommentHandler or the reset posted by
	 * loadComment clears it. While it is set, further taps only show a toast.
	 */
	private boolean loading;
	private Thread loadCommentThread;

	/**
	 * 加载指定范围内评论的头像
	 * 
	 * @param startIndex
	 *            起始下标
	 * @param lastIndex
	 *            结束下标（包含）
	 */

	private void loadImageHead(final int startIndex, final int lastIndex) {
		// Runs on the cached pool. It loads each bitmap in the inclusive range, sends an
		// updateHandler message after each one so its row refreshes as soon as the avatar arrives,
		// and posts one final refresh at the end. An exception, such as an index past the end,
		// stops the rest of the range.
		executorService.submit(new Runnable() {
			public void run() {
				try {

					for (int i = startIndex; i <= lastIndex; i++) {
						final DGameComment bean = DRemberValue.commentList
								.get(i);
						// 耗时操作load bitmap
						bean.LoadBitmap();
						// 睡眠10ms
						Thread.sleep(10);
						// 给主线程发消息
						updateHandler.sendMessage(updateHandler
								.obtainMessage());

					}
					updateHeadHandler.post(new Runnable() {
						public void run() {
							if (gameCommentList != null) {
								gameCommentList.notifyDataSetChanged();

							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a tap on the last row starts the next page.
		if (parent.getCount() - 1 == position) {
			loadNextComment();
		}

	}

	boolean loadingComment = false;

	/**
	 * A new page is fetched only when no fetch is running, the server total is nonzero and not yet
	 * reached; loading stays true, and later calls only show the busy toast, until the request
	 * succeeds or fails.
	 */
	public synchronized void loadNextComment() {
		// Example: with commentCount 25 and 20 comments loaded, a fetch starts. With all 25
		// loaded, the end-of-list toast shows instead. When commentCount is 0, the toast appears
		// only if the list is also empty.
		if (!loading
				&& DRemberValue.commentList.size() != DRemberValue.commentCount
				&& DRemberValue.commentCount != 0) {
			loading = true;
			loadText = "加载中，请稍候......";
			gameCommentList.changeView(loadText);
			gameCommentList.notifyDataSetChanged();
			loadCommentThread = new Thread(loadComment);
			loadCommentThread.setDaemon(true);
			loadCommentThread.start();

		} else if (loading) {
			Toast.makeText(context, "正在努力加载！", Toast.LENGTH_SHORT).show();
		} else if (DRemberValue.commentList.size() == DRemberValue.commentCount) {
			Toast.makeText(context, "已经到底了！", Toast.LENGTH_SHORT).show();
		}
	}

	Runnable loadComment = new Runnable() {
		@Override
		public synchronized void run() {
			// The page number is read once, at the start, so the request uses the value count had
			// when the thread began.
			int countTemp = count;
			try {
				// The request takes gindex from the first comment. On an empty list, get(0)
				// throws, and the catch below falls through to the footer reset.
				String rs = OWeb.GetUrl(DWebConfig.apiBase
						+ "?action=comments&gindex="
						+ DRemberValue.commentList.get(0).gindex + "&page="
						+ countTemp + "&limit=10&token="
						+ DRemberValue.Login.token);
				if (!(rs == null)) {
					JSONObject json = new JSONObject(rs);
					if (json.getInt("status") == 1) {
						JSONArray gamesArray = json.getJSONObject("data")
								.getJSONArray("comment");
						for (int i = 0; i < gamesArray.length(); i++) {
							DGameComment comment = new DGameComment(
									gamesArray.getJSONObject(i));
							DRemberValue.commentList.add(comment);
						}
						// Only a status of 1 appends comments and notifies the UI; any other
						// status or an exception puts the footer back and clears loading below.
						loadCommentHandler.sendMessage(loadCommentHandler
								.obtainMessage());
						return;
					} else if (json.getInt("status") == 2) {
					}
				}
			}
			catch (Exception e) {
			} finally {
			}
			// Reached on a null response, a status other than 1, or an exception. It restores the
			// footer and clears loading on updateHeadHandler's thread.
			updateHeadHandler.post(new Runnable() {
				public void run() {
					loadText = "加载下面10条评论";
					gameCommentList.changeView(loadText);
					gameCommentList.notifyDataSetChanged();
					loading = false;
				}
			});
		}
	};

	Handler loadCommentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int countMo;
			// Picks the newest page for avatar loading: 30 comments give indices 20 to 29, and 25
			// comments give 20 to 24.
			if (DRemberValue.commentList.size() % 10 == 0) {
				countMo = 10;
			} else {
				countMo = DRemberValue.commentList.size() % 10;
			}
			loadImageHead(DRemberValue.commentList.size() - countMo,
					DRemberValue.commentList.size() - 1);
			// The footer shows "done" once every comment on the server is loaded, and otherwise
			// offers the next 10.
			if (DRemberValue.commentCount == DRemberValue.commentList.size()) {
				loadText = "加载完毕";
			} else {
				loadText = "加载下面10条评论";
			}
			try {
				gameCommentList.addTag(DRemberValue.commentList);
				gameCommentList.changeView(loadText);
				gameCommentList.notifyDataSetChanged();
				count++;
				loading = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 滚动状态改变时调用
	 */

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指做了抛的动作
													// （手指离开屏幕前，用力滑了一下）

			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动（静止状态的时候）
			// 判断滚动到底部
			if (commentListView.getLastVisiblePosition() == commentListView
					.getCount() - 1) {
				isLastRow = false;
			}
			// 判断滚动到顶部

			View firstChild = commentListView.getChildAt(0);
			// firstRow is true only when item 0 is shown with its top flush at 0. onTouch reads it
			// to decide when a downward drag goes to the parent.
			if (commentListView.getFirstVisiblePosition() == 0
					&& firstChild.getTop() == 0) {

				firstRow = true;
			} else {
				firstRow = false;
			}

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指接触状态（拖动）

			break;
		}
	}

	/** 按下时的纵坐标 */
	private float downY = 0;

	/**
	 * 触摸事件
	 */

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// When ScrollType is 1, the parent is told not to intercept from the first touch, so
			// the list keeps the gesture by default.
			downY = event.getY();
			if (MainActive.ScrollType == 1) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float dely = event.getY() - downY;
			// A drag of more than 10 px down while the list is at its top releases the gesture to
			// the parent. A drag of more than 10 px up keeps it in the list when ScrollType is 1.
			if (dely > 10 && firstRow) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			} else if (dely < -10
					&& MainActive.ScrollType == 1) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;

		case MotionEvent.ACTION_CANCEL:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}
		// Returning false lets the ListView still handle the touch and scroll normally.
		return false;
	}

	private ExecutorService executorService = Executors.newCachedThreadPool();// 线程池执行头像加载任务，空闲线程一分钟后结束

	/**
	 * Polls every 100 ms and skips while isrun is set. After setting isrun, it loads the avatars
	 * of comments 0 to 9. This runnable never clears isrun, so after the first pass its loop only
	 * sleeps.
	 */
	Runnable loadBitmapRun = new Runnable() {
		public void run() {
			while (true) {
				try {
					Thread.sleep(100);
					if (isrun) {
						continue;
					}
					isrun = true;
					for (int i = 0; i <= 9; i++) {
						DGameComment bean = DRemberValue.commentList.get(i);
						bean.LoadBitmap();
						Thread.sleep(10);
						updateHandler.sendMessage(updateHandler.obtainMessage());
					}
				} catch (Exception e) {
					Log.e("WEB", "AGameDetailTabComment.java :100"
							+ e.toString());
					e.printStackTrace();
				}

			}
		}
	};
	boolean isrun = false;
	/**
	 * Refreshes the adapter after each single avatar load.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (gameCommentList != null) {
				gameCommentList.notifyDataSetChanged();

			}
		}
	};
	/**
	 * Plain handler used only to post runnables onto the thread that built this view.
	 */
	private Handler updateHeadHandler = new Handler();
	Handler dataListenerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			load();

		}
	};

	/**
	 * 监听评论数据加载情况
	 */
	Runnable dataListener = new Runnable() {
		// Checks every 500 ms while dataListen is true. The first time the list size is a nonzero
		// multiple of 10, or equals commentCount, it calls load once through dataListenerHandler
		// and then stops.
		public void run() {

			while (dataListen) {
				if ((DRemberValue.commentList.size() % 10 == 0 && DRemberValue.commentList
						.size() != 0)
						|| (DRemberValue.commentCount == DRemberValue.commentList
								.size())) {
					dataListenerHandler
							.sendMessage(dataListenerHandler.obtainMessage());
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
}
