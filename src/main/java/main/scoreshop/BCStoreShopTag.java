/*
 * Turns a list of DScoreShop entries into a sectioned shop list with a pinned section header, and
 * runs the point purchases made from it. getView picks one of four row layouts by each entry's
 * mTtype and wires up its buttons. The scroll callbacks, needTitle and isMove decide when a
 * section title shows and when the pinned header is pushed up. Spending and reading points go
 * through AppConnect with this adapter as the UpdatePointsNotifier. Its callbacks post to
 * successH, failH or addScoreTipHandler, which show toasts, persist unlocks through DRemberValue
 * and redraw, while the shared field Type carries the pending action from the click that starts a
 * request to the handler that finishes it.
 */
package main.scoreshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import main.alone.AAwardGame;
import main.alone.ABuy;
import main.box.control.BCHeaderListView;
import main.box.control.BCHeaderListView.PinnedHeaderAdapter;
import main.box.data.DRemberValue;
import main.box.data.DScoreShop;
import main.org_alone142959214331.R;

/**
 * Reads and writes static state in DRemberValue (scoreOfShop, dFlowerStory, the unlock flags), so
 * each row reflects that state as of the last notifyDataSetChanged.
 */
public class BCStoreShopTag extends BaseAdapter implements
		OnScrollListener, PinnedHeaderAdapter , OnClickListener , UpdatePointsNotifier{

	/**
	 * Backing rows. If null, getCount is 0 and getItem returns null.
	 */
	private List<DScoreShop> mData;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private BCHeaderListView listView;
	private int dialogWidth;
	private ProgressDialog progressDialog;
	/**
	 * Holds the last point total reported on the success path of getUpdatePoints.
	 */
	private int wanpuScore;
	/**
	 * Self reference handed to AppConnect as the notifier and reachable from the inner and
	 * anonymous listener classes.
	 */
	private BCStoreShopTag mySelf;
	final Handler mUpdatePointsHandler = new Handler();
	/**
	 * Pinned-header text for the scoreType section: the loading string until points arrive, then
	 * scoreType plus ":" plus the count, or scoreType alone after a failure.
	 */
	private String scoreOftitle;
	/**
	 * Marks a pending points refresh in which a rise in the total is reported as points gained
	 * rather than as a purchase.
	 */
	private static final int ADDSCORE = 11;
	/**
	 * Marks a pending give-score spend started by giveScoreListener.
	 */
	private static final int RETYPE_10 = 10;
	
	/*
	 * Pending action:
	 * 0 ad, 1 loading count, 2 long download (or story index),
	 * 10 give score, 11 refreshing points, -1 none
	 */
	private int Type = -1;

	@SuppressLint("HandlerLeak")
	public BCStoreShopTag(Context pContext, List<DScoreShop> pData,
			BCHeaderListView listView) {
		super();
		this.mContext = pContext;
		this.mData = pData;
		this.listView = listView;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		initProgress();
		// Refreshes DRemberValue's stored goods state before any row is drawn, the same call
		// successH makes after each write.
		DRemberValue.ReadGoods(2);
		// mySelf must be set before getScore, because getPoint passes it to AppConnect as the
		// callback target and would otherwise register null.
		mySelf = this;
		wanpuScore = 0;
		getScore();
		getDialogWidth();
	}

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
		}
	};

	/**
	 * Requires mContext to be an Activity, since it is cast to one. Stores two thirds of the
	 * screen width, truncated, as the width of both dialogs; for example, 1080 px gives 712.
	 */
	public void getDialogWidth() {
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		dialogWidth = (int) (mDisplay.getWidth() * 0.66);
	}

	/**
	 * Spinner shown while a spendPoints request started from popDialogSpend is pending; successH
	 * and failH cancel it. Back dismisses it, touching outside does not.
	 */
	public void initProgress() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext
				.getString(R.string.ordering));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	/**
	 * Builds a new row view on every call rather than reusing convertView, choosing the layout by
	 * comparing the entry's mTtype with the four DRemberValue type strings. An entry matching none
	 * of them returns convertView as passed in. The holders are local and only group the views
	 * looked up in this row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		ViewScoreHolder viewScoreHolder = null;
		ViewHolderAward viewHolderAward = null;
		DScoreShop itemEntity = (DScoreShop) this.getItem(position);

		// Points row. The row titled good4 gets a giveScoreListener; other rows get the fixed-slot
		// listener when there are no stories and the per-story listener otherwise.
		if (itemEntity.mTtype.equals(DRemberValue.scoreType)) {
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content, null);
			viewHolder = new ViewHolder();
			viewHolder.score_title = (TextView) convertView
					.findViewById(R.id.store_title);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.score_consume_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.score_consume_content);
			viewHolder.scoreButton = (Button) convertView
					.findViewById(R.id.score_button);

			if (itemEntity.getTitle().equals(
					mContext.getString(R.string.good4))) {
				viewHolder.scoreButton.setOnClickListener(new giveScoreListener(
						itemEntity.getScore()));
			} else {
				if (DRemberValue.dFlowerStory.size() == 0) {
					viewHolder.scoreButton.setOnClickListener(new selfButtonListener(
							position));
				} else {
					viewHolder.scoreButton.setOnClickListener(new selfButtonStoryListener(
							position));
				}
			}

			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.content.setText(itemEntity.getContent());
			viewHolder.content.setTextColor(Color.BLACK);
			// Button text is the score followed by the score suffix string, e.g. score 30 gives
			// "30" plus that suffix.
			String score =itemEntity
					.getScore()+mContext.getString(R.string.score);
			viewHolder.scoreButton.setText(score);

			// Without stories, slots are fixed by position: 0 is tied to haveAd, 1 to loadingCount
			// reaching 999, and 2 to downLong. A set flag disables the button and shows the opened
			// text.
			if (DRemberValue.dFlowerStory.size() == 0) { //老样式
				if (position == 0 && DRemberValue.haveAd == 1) {
					// ad
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton
							.setText(mContext.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}

				if (position == 2 && DRemberValue.downLong == 1) {
					// down_long
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton
							.setText(mContext.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
				if (position == 1 && DRemberValue.loadingCount == 999) {
					// loading_count
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton
							.setText(mContext.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
			} else { //新样式
				// With stories, the row position doubles as the index into dFlowerStory, so only
				// rows below its size can be shown as opened.
				if (position < DRemberValue.dFlowerStory.size()) {
					viewHolder.title.setText(itemEntity.getTitle());
					viewHolder.title.setTextColor(Color.BLACK);
					if (DRemberValue.dFlowerStory.get(position).isOpen) {
						viewHolder.scoreButton.setEnabled(false);
						viewHolder.scoreButton
								.setText(mContext.getString(R.string.hava_open));
						viewHolder.scoreButton.setTextColor(Color.WHITE);
					}
				}
			}
			// For points rows the section title keeps its inflated text; only its visibility
			// changes.
			if (this.needTitle(position)) {
				viewHolder.score_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.score_title.setVisibility(View.GONE);
			}

		} else if (itemEntity.mTtype.equals(DRemberValue.scoreType_free)) {

			// Free-points row. All three buttons route to the adapter's own onClick, and each is
			// hidden when the entry's matching boolean is false.
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content_score, null);
			viewScoreHolder = new ViewScoreHolder();
			viewScoreHolder.score_title = (TextView) convertView
					.findViewById(R.id.store_title);
			viewScoreHolder.title = (TextView) convertView
					.findViewById(R.id.score_consume_title);
			viewScoreHolder.wanpuButton = (Button) convertView
					.findViewById(R.id.score_wanpu);
			viewScoreHolder.wanpuButton.setOnClickListener(this);
			viewScoreHolder.dianruButton = (Button) convertView
					.findViewById(R.id.score_dianru);
			viewScoreHolder.dianruButton.setOnClickListener(this);
			viewScoreHolder.rimeiButton = (Button) convertView
					.findViewById(R.id.score_rimei);
			viewScoreHolder.rimeiButton.setOnClickListener(this);

			viewScoreHolder.title.setText(itemEntity.getTitle());

			viewScoreHolder.title.setTextColor(Color.BLACK);

			if (!itemEntity.wanpu) {
				viewScoreHolder.wanpuButton.setVisibility(View.GONE);
			}

			if (!itemEntity.dianru) {
				viewScoreHolder.dianruButton.setVisibility(View.GONE);
			}
			if (!itemEntity.rimei) {
				viewScoreHolder.rimeiButton.setVisibility(View.GONE);
			}

			// Shows the section name only on the first row of a run of same-type entries.
			if (this.needTitle(position)) {
				viewScoreHolder.score_title.setText(itemEntity.mTtype);
				viewScoreHolder.score_title.setVisibility(View.VISIBLE);
			} else {
				viewScoreHolder.score_title.setVisibility(View.GONE);
			}
		} else if (itemEntity.mTtype.equals(DRemberValue.scoreType_charge)) {

			// Charge row. getIndex must hold a decimal integer string, because parseInt throws
			// otherwise.
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content, null);
			viewHolder = new ViewHolder();
			viewHolder.score_title = (TextView) convertView
					.findViewById(R.id.store_title);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.score_consume_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.score_consume_content);
			viewHolder.scoreButton = (Button) convertView
					.findViewById(R.id.score_button);

			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.content.setText(itemEntity.getContent());
			viewHolder.content.setTextColor(Color.BLACK);
			// Price text is the currency sign, the score and ".00"; for example, score 6 gives the
			// sign followed by "6.00".
			String score = mContext.getString(R.string.rmb_sign)+ itemEntity.getScore()+".00";
			viewHolder.scoreButton.setText(score);
			viewHolder.scoreButton
					.setOnClickListener(new chargeButtonListener(Integer
							.parseInt(itemEntity.getIndex())));

			// Disables the charge button when everything it covers is open. Without stories, that
			// means buyStatus is 1 or all three slot flags are set; with stories, it means
			// isAllOpen is true.
			if (DRemberValue.dFlowerStory.size() == 0) {
				if (DRemberValue.device.buyStatus == 1 || (DRemberValue.haveAd == 1 && DRemberValue.downLong == 1 && DRemberValue.loadingCount == 999)) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton
							.setText(mContext.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
			} else {
				if (DRemberValue.isAllOpen) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton
							.setText(mContext.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
			}

			if (this.needTitle(position)) {
				viewHolder.score_title.setText(itemEntity.mTtype);
				viewHolder.score_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.score_title.setVisibility(View.GONE);
			}

		} else if (itemEntity.mTtype.equals(DRemberValue.scoreType_game)) {
			// Game row. Each of the six buttons carries one award value to awardGameButtonLintener
			// and shows the matching awardS text. The section title is always hidden.
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_award, null);
			viewHolderAward = new ViewHolderAward();
			viewHolderAward.score_title = (TextView) convertView
					.findViewById(R.id.store_title);
			viewHolderAward.title = (TextView) convertView
					.findViewById(R.id.title);
			viewHolderAward.awardButton1 = (Button) convertView
					.findViewById(R.id.award_1);
			viewHolderAward.awardButton2 = (Button) convertView
					.findViewById(R.id.award_2);
			viewHolderAward.awardButton3 = (Button) convertView
					.findViewById(R.id.award_3);
			viewHolderAward.awardButton4 = (Button) convertView
					.findViewById(R.id.award_4);
			viewHolderAward.awardButton5 = (Button) convertView
					.findViewById(R.id.award_5);
			viewHolderAward.awardButton6 = (Button) convertView
					.findViewById(R.id.award_6);

			TextView content = (TextView) convertView
					.findViewById(R.id.score_consume_content);

			content.setTextColor(Color.BLACK);
			viewHolderAward.title.setText(itemEntity.mTitle);
			viewHolderAward.title.setTextColor(Color.BLACK);

			viewHolderAward.awardButton1
					.setOnClickListener(new awardGameButtonLintener(
							itemEntity.award1));
			viewHolderAward.awardButton2
					.setOnClickListener(new awardGameButtonLintener(
							itemEntity.award2));
			viewHolderAward.awardButton3
					.setOnClickListener(new awardGameButtonLintener(
							itemEntity.award3));
			viewHolderAward.awardButton4
					.setOnClickListener(new awardGameButtonLintener(
							itemEntity.award4));
			viewHolderAward.awardButton5
					.setOnClickListener(new awardGameButtonLintener(
							itemEntity.award5));
			viewHolderAward.awardButton6
					.setOnClickListener(new awardGameButtonLintener(
							itemEntity.award6));

			viewHolderAward.awardButton1.setText(itemEntity.awardS1);
			viewHolderAward.awardButton2.setText(itemEntity.awardS2);
			viewHolderAward.awardButton3.setText(itemEntity.awardS3);
			viewHolderAward.awardButton4.setText(itemEntity.awardS4);
			viewHolderAward.awardButton5.setText(itemEntity.awardS5);
			viewHolderAward.awardButton6.setText(itemEntity.awardS6);
			viewHolderAward.score_title.setVisibility(View.GONE);

		}

		return convertView;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null at or past getCount, which lets needTitle and isMove stop at the list ends.
		// Callers keep position non-negative, since mData.get would throw on a negative index.
		return mData != null && position < getCount() ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Lets the pinned-header list recompute its header from the first visible row on every
		// scroll.
		if (view instanceof BCHeaderListView) {
			((BCHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 0: header hidden, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position) {
		// Example with types [A, A, B]: position 0 gives 1; position 1 gives 2 because the next
		// row starts section B; position 2 gives 1 because there is no next row.
		if (getCount() == 0 || position < 0)
			return 0;
		if (isMove(position)) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		// Position must be a valid row index. The points section shows scoreOftitle so the current
		// count appears, other sections show their mTtype, and an empty value leaves the header
		// text unchanged.
		DScoreShop itemEntity = (DScoreShop) this.getItem(position);
		String headerValue = itemEntity.mTtype;
		if (headerValue.equals(DRemberValue.scoreType))
			headerValue = scoreOftitle;
		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = (TextView) headerView
					.findViewById(R.id.header);
			headerTextView.setText(headerValue);
		}
	}

	/**
	 * A row opens a section when it is first or its mTtype differs from the previous row's;
	 * missing entries or null types count as no title. For [A, A, B] the results are true, false,
	 * true.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		DScoreShop currentEntity = (DScoreShop) this.getItem(position);
		DScoreShop previousEntity = (DScoreShop) this.getItem(position - 1);
		if (currentEntity == null || previousEntity == null) {
			return false;
		}
		String current = currentEntity.mTtype;
		String previous = previousEntity.mTtype;
		if (previous == null || current == null) {
			return false;
		}
		return !current.equals(previous);
	}

	/**
	 * True when the next row is in a different section, i.e. this is the last row of its section
	 * and the pinned header should be pushed up. The last row of the whole list gives false.
	 */
	private boolean isMove(int position) {
		boolean move = false;
		DScoreShop currentEntity = (DScoreShop) this.getItem(position);
		DScoreShop nextEntity = (DScoreShop) this.getItem(position + 1);
		if (currentEntity == null || nextEntity == null) {
			return false;
		}
		String current = currentEntity.mTtype;
		String next = nextEntity.mTtype;
		if (current == null || next == null) {
			return false;
		}
		if (!current.equals(next)) {
			move = true;
		}
		return move;
	}

	private class ViewHolder {

		TextView title;
		TextView score_title;
		TextView content;
		Button scoreButton;

	}

	private class ViewChargeHolder {
		TextView title;
		TextView score_title;
		Button scoreButton_1;
		Button scoreButton_2;
		Button scoreButton_3;
		Button scoreButton_4;
	}

	private class ViewScoreHolder {
		TextView title;
		TextView score_title;
		Button wanpuButton;
		Button dianruButton;
		Button rimeiButton;
	}

	private class ViewHolderAward {
		TextView title;
		TextView score_title;
		Button awardButton1;
		Button awardButton2;
		Button awardButton3;
		Button awardButton4;
		Button awardButton5;
		Button awardButton6;
	}

	/**
	 * Attached only to the row titled good4. It spends its fixed score and sets Type to RETYPE_10,
	 * but opens the lack-of-points dialog when the score is at or above the balance; for example,
	 * balance 100 and score 100 shows the dialog.
	 */
	private class giveScoreListener implements OnClickListener {
		private int score;

		public giveScoreListener(int pScore) {
			this.score = pScore;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.score_button) {
				if (score >= DRemberValue.scoreOfShop) {
					popLackScoreDialog();
				} else {
					AppConnect.getInstance(mContext).spendPoints(score,
							mySelf);
					Type = RETYPE_10;
				}
			}
		}

	}

	/**
	 * Old-style slots. Indexes 0, 1 and 2 each confirm a spend, using the same value as both the
	 * mData index and Type, only when the balance covers that row's score; for example, balance 50
	 * and score 30 leaves 20 and proceeds. A balance of -1 gives the lack toast, and other indexes
	 * do nothing.
	 */
	private class selfButtonListener implements OnClickListener {
		private int index;

		public selfButtonListener(int pIndex) {
			this.index = pIndex;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.score_button) {
				if (DRemberValue.scoreOfShop == -1) {
					Toast.makeText(mContext,
							mContext.getString(R.string.score_lack),
							Toast.LENGTH_SHORT).show();
				} else if (index == 0) {
					if (DRemberValue.scoreOfShop
							- mData.get(index).getScore() >= 0) {
						popDialogSpend(0, 0);
					} else {
						popLackScoreDialog();
					}
				} else if (index == 2) {
					if (DRemberValue.scoreOfShop
							- mData.get(index).getScore() >= 0) {
						popDialogSpend(2, 2);
					} else {
						Toast.makeText(mContext,
								mContext.getString(R.string.score_lack),
								Toast.LENGTH_SHORT).show();
						popLackScoreDialog();
					}
				} else if (index == 1) {
					if (DRemberValue.scoreOfShop
							- mData.get(index).getScore() >= 0) {
						popDialogSpend(1, 1);
					} else {
						popLackScoreDialog();
					}
				}
			}
		}

	}

	/**
	 * Story rows. The row index is both the mData index whose score is spent and the dFlowerStory
	 * index that successH later unlocks.
	 */
	private class selfButtonStoryListener implements OnClickListener {
		private int index;

		public selfButtonStoryListener(int pIndex) {
			this.index = pIndex;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.score_button) {
				if (DRemberValue.scoreOfShop == -1) {
					popLackScoreDialog();
				}
				if (DRemberValue.scoreOfShop
						- mData.get(index).getScore() >= 0) {
					popDialogSpend(index, index);
				} else {
					popLackScoreDialog();
				}
			}
		}

	}

	/**
	 * Only the score_wanpu id has a branch. The three n_g_index values checked select the
	 * showOffers call without an index; any other value is passed through.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.score_wanpu) {
			if(DRemberValue.n_g_index.equals("ndefault")||DRemberValue.n_g_index.equals("nnull")||DRemberValue.n_g_index.equals("n0"))
			{
				AppConnect.getInstance(mContext).showOffers(mContext);
			}
			else
			{
				AppConnect.getInstance(mContext).showOffers(mContext,DRemberValue.n_g_index);
			}
		}
	}

	/**
	 * Negative award values make the button inert. Otherwise it logs an event with the value and
	 * opens AAwardGame with the value as the "rmb" extra.
	 */
	private class awardGameButtonLintener implements OnClickListener {
		private int rmb;

		public awardGameButtonLintener(int rmbs) {
			this.rmb = rmbs;
		}

		@Override
		public void onClick(View v) {
			if (rmb >= 0) {
				TCAgent.onEvent(mContext, "AWARD GAME",
						String.valueOf(rmb));
				Intent intent = new Intent();
				intent.setClass(mContext, AAwardGame.class);
				Bundle bundle = new Bundle();
				bundle.putInt("rmb", rmb);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * Only positive goods ids act. It logs an event and opens ABuy with the id as the "goods_id"
	 * extra.
	 */
	private class chargeButtonListener implements OnClickListener {
		private int good_id;

		public chargeButtonListener(int g_id) {
			this.good_id = g_id;
		}

		@Override
		public void onClick(View v) {
			if (good_id > 0) {
				TCAgent.onEvent(mContext, "OPEN ALIPAY",
						String.valueOf(good_id));
				Intent intent = new Intent();
				intent.setClass(mContext, ABuy.class);
				Bundle bundle = new Bundle();
				bundle.putInt("goods_id", good_id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * Latest lack-of-points dialog. Each popLackScoreDialog call replaces it, and its button
	 * listeners read this field.
	 */
	private Dialog dialog;

	/**
	 * The confirm button opens the offers screen using the same n_g_index rule as onClick, then
	 * closes the dialog.
	 */
	public void popLackScoreDialog() {
		dialog = new Dialog(mContext, R.style.Theme_dialog);
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		View v = inflater.inflate(R.layout.alone_exit_title, null);
		View layout = v.findViewById(R.id.a_title);
		dialog.setContentView(layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		TextView message = layout.findViewById(R.id.a_title_res);
		message.setText(mContext.getString(R.string.s_score_lack));

		Button cancel = layout.findViewById(R.id.a_cencel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
		Button ok = layout.findViewById(R.id.a_exit);
		ok.setText(mContext.getString(R.string.s_goto));
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (dialog.isShowing()) {
					if(DRemberValue.n_g_index.equals("ndefault")||DRemberValue.n_g_index.equals("nnull")||DRemberValue.n_g_index.equals("n0"))
					{
						AppConnect.getInstance(mContext).showOffers(mContext);
					}
					else
					{
						AppConnect.getInstance(mContext).showOffers(mContext,DRemberValue.n_g_index);
					}
					dialog.cancel();
				}
			}
		});
		dialog.show();
		// Applies the width from getDialogWidth to the shown dialog's window.
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Latest purchase prompt. Its listeners read this field, so opening another prompt changes
	 * which one they close.
	 */
	private Dialog promptDialog;

	/**
	 * spend is the mData index whose score is spent; type is stored in Type for successH and
	 * failH. Confirm closes the prompt, calls spendPoints with this adapter as notifier, records
	 * type and shows the spinner. The result comes back through getUpdatePoints or
	 * getUpdatePointsFailed.
	 */
	public void popDialogSpend(int spend, int type) {
		promptDialog = new Dialog(mContext, R.style.Theme_dialog);
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		View v = inflater.inflate(R.layout.alone_exit_title, null);
		View layout = v.findViewById(R.id.a_title);
		promptDialog.setContentView(layout);
		WindowManager.LayoutParams lp = promptDialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		promptDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		TextView message = layout.findViewById(R.id.a_title_res);
		message.setText(mContext.getResources()
				.getString(R.string.want_buy));

		Button cancel = layout.findViewById(R.id.a_cencel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (promptDialog.isShowing()) {
					promptDialog.cancel();
				}
			}
		});
		Button ok = layout.findViewById(R.id.a_exit);
		ok.setText(DRemberValue.BoxContext.getString(R.string.a_sure));
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (promptDialog.isShowing()) {
					promptDialog.cancel();
					AppConnect.getInstance(mContext).spendPoints(
							mData.get(spend).getScore(), mySelf);
					Type = type;
					progressDialog.show();
				}
			}
		});
		promptDialog.show();
		promptDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Handlers built without a Looper argument bind to the thread that creates the adapter, so
	 * these toasts and notifyDataSetChanged run there.
	 */
	Handler addScoreTipHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the number of points gained, as set in getUpdatePoints.
			int addScore = msg.what;

			Toast.makeText(
					mContext,
					mContext.getString(R.string.score_add_tip1) + addScore
							+ mContext.getString(R.string.score_add_tip2),
					Toast.LENGTH_SHORT).show();
			scoreOftitle = DRemberValue.scoreType + ":" + DRemberValue.scoreOfShop;
			notifyDataSetChanged();
		};
	};

	/**
	 * Failure path. Cancels the spinner, shows the give-score failure text for RETYPE_10 and the
	 * network text for every other Type, and drops the count from the section header.
	 */
	Handler failH = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			if (Type == 0) {
				Toast.makeText(mContext,
						mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			} else if (Type == 1) {
				Toast.makeText(mContext,
						mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			} else if (Type == 2) {
				Toast.makeText(mContext,
						mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			}else if (Type == RETYPE_10) {
				Toast.makeText(mContext,
						mContext.getString(R.string.s_give_score_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext,
						mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			}
			scoreOftitle = DRemberValue.scoreType;
		};
	};

	/**
	 * Success path for spends and for refreshes not reported as gains. Without stories, Type 0, 1
	 * and 2 write the ad, loading_count and down_long goods; with stories, Type names the story to
	 * unlock. Type keeps its value afterwards.
	 */
	Handler successH = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			if (DRemberValue.dFlowerStory.size() == 0) {
				if (Type == 0) {
					DRemberValue.WriteGoods("ad", 1);
					Toast.makeText(mContext,
							mContext.getString(R.string.ad_miss),
							Toast.LENGTH_SHORT).show();
				} else if (Type == 2) {
					DRemberValue.WriteGoods("down_long", 1);
					Toast.makeText(mContext,
							mContext.getString(R.string.long_down_on),
							Toast.LENGTH_SHORT).show();
				} else if (Type == 1) {
					DRemberValue.WriteGoods("loading_count", 1);
					Toast.makeText(mContext,
							mContext.getString(R.string.loading_count),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Type is used as an index into dFlowerStory, so it must be a valid story position
				// here; -1, ADDSCORE and RETYPE_10 are excluded.
				if(Type!=-1&&Type!=ADDSCORE&&Type!=RETYPE_10){
					DRemberValue.WriteGoods(DRemberValue.dFlowerStory.get(Type).Id, 1);
					Toast.makeText(mContext,
							DRemberValue.dFlowerStory.get(Type).name
									+ mContext.getString(R.string.hava_open),
							Toast.LENGTH_SHORT).show();
				}
			}
			if(Type==RETYPE_10){
				Toast.makeText(mContext,
						mContext.getString(R.string.s_give_score_success),
						Toast.LENGTH_SHORT).show();
			}
			// Reloads goods after writing so getView sees the new unlock state before the redraw.
			DRemberValue.ReadGoods(2);
			scoreOftitle = DRemberValue.scoreType + ":" + DRemberValue.scoreOfShop;
			notifyDataSetChanged();
		};
	};

	/**
	 * A negative balance means no total is known yet, so the header shows loading and Type stays
	 * as it is, letting the callback take the success path and simply store the total. With a
	 * known balance, Type becomes ADDSCORE so that a higher total is reported as a gain. Story and
	 * non-story cases make the same getPoint call.
	 */
	private void getScore() {
		if (DRemberValue.scoreOfShop < 0) {
			scoreOftitle = mContext.getString(R.string.loading);
			if (DRemberValue.dFlowerStory.size() == 0) {
				getPoint();
			} else {
				getPoint();
			}
		} else {
			Type = ADDSCORE;
			scoreOftitle = DRemberValue.scoreType + ":" + DRemberValue.scoreOfShop;
			if (DRemberValue.dFlowerStory.size() == 0) {
				getPoint();
			} else {
				getPoint();
			}
		}
	}

	private void getPoint() {
		AppConnect.getInstance(mContext).getPoints(mySelf);
	}

	/**
	 * Example: with Type ADDSCORE, balance 40 and total 55, the gain of 15 is shown and the
	 * balance becomes 55. Any other case, including a finished spend, stores the total as the
	 * balance and posts to successH. Both paths hand UI work to handlers.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		if (pointTotal > DRemberValue.scoreOfShop&&Type==ADDSCORE) {
			int addScore = pointTotal - DRemberValue.scoreOfShop;
			DRemberValue.scoreOfShop = pointTotal;
			Message message = addScoreTipHandler.obtainMessage();
			message.what = addScore;
			addScoreTipHandler.sendMessage(message);
		} else {
			DRemberValue.scoreOfShop = pointTotal;
			wanpuScore = pointTotal;
			Message msHandler = successH.obtainMessage();
			msHandler.what = pointTotal;
			successH.sendMessage(msHandler);
		}
	}

	/**
	 * The error text is ignored; failH chooses the message from Type.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
		failH.sendMessage(failH.obtainMessage());
	}

}
