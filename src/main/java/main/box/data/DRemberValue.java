/*
 * Holds the app's global state in static fields and keeps the unlock and purchase flags behind it.
 * getScoreShopInfo must run first, after BoxContext is set, because many of the other methods read
 * BoxContext and the gameIMS, dFlowerStory and scoreShop values it sets up. Flags are stored as
 * small .oge files under PathBase plus the app name, each starting with the gameIMS header.
 * WriteGoods writes them and ReadAd_Lo_Load reads them back, treating a missing or foreign file as
 * 0. ReadGoods and getFlower turn those flags into open stories, remaining flower costs and the
 * scoreShop list, and the purchase threads report back through buyOrgHandler, which reapplies the
 * flags via BuyGoodsSuccess.
 */
package main.box.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import main.alone.ABuy;
import main.box.MainActive;
import main.box.root.DBusinessLogic;
import main.org_alone142959214331.R;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;

import org.json.JSONException;
import org.json.JSONObject;

/*静态引用类*/
public class DRemberValue{
	/**
	 * Root folder on external storage; every flag file lives in a subfolder named after the
	 * app_name string.
	 */
	public static String PathBase = Environment.getExternalStorageDirectory() + "/AvgOrangeAlone/";															// 存储的位置
	public static String gIndex;																										// 平台ID
	public static String n_g_index;																										// 平台n_ID
	
	public static DLogin Login;  																										//登陆信息
	public static DBusinessLogic businessLogic;																							// 处理存储的类
	public static List<DScoreShop> scoreShop;																							// 积分商店
	public static DReadDataTemp dataTemp;																								// 外部读取的类																							
	public static List<DGameComment> commentList;																						// 评论列表
	public static int commentCount;																										// 评论数
	public static boolean inWifi = true;																								// 是否WIFI下载
	public static List<Integer> avgColor;																								// 主题颜色
	public static List<DColorO.RGBAddValue> avgColorChange;																				// 渐变主题颜色
	public static List<DFlowerStory> dFlowerStory;																						// 花的各个章节
	public static List<DFlowerStory> tdFlowerStory;																						// 花的各个章节	累计
	public static Bitmap commentHeadImage;																								// 评论头像
	public static Bitmap lockBitmap;																									// 锁图片
	public static Bitmap LoadBitmap;																									// 未加载完成图片
	public static HashMap<String, String> fileHash;																						// 下载完成的文件
	public static HashMap<String, String> dirHash;																						// 更新目标文件
	/**
	 * Header written at the start of every flag file; a file whose header differs reads as 0, so
	 * flags written under another gIndex are ignored.
	 */
	public static String gameIMS;																										// 存储的头部信息
	/**
	 * ReadGoods can also set 2 (OST matches today) or -1 (OST holds another day); isShowAd treats
	 * only values above 0 as ad-free.
	 */
	public static int haveAd = 0;																										// 是否有广告,大于0则影藏（0没，1，有，2，今天已离开）
	public static String scoreType; 																									// 积分种类文字
	public static String scoreType_free;																								// 游戏免费积分种类
	public static String scoreType_charge;																								// 游戏充值积分种类
	public static String scoreType_game;																								// 游戏积分种类
	public static int downLong;																											// 数据下载上网限制（大于0则影藏）
	/**
	 * ReadGoods maps a stored 1 to 999, keeps 2, and turns anything else into 1.
	 */
	public static int loadingCount;																										// 当前加载用花数（大于0则影藏() 999为没有收费加载
	public static int srcPath = 0; 																										// 资源目录
	public static String WebUrl = ""; 																									// 引导页地址
	public static int flCount = 0;																										// 当前花数 (APPType=0 则 为999)
	public static int scoreOfShop = -1; 																								// 店中最高分
	public static int page; 																											// 页码数
	public static String user_id; 																										// 用户ID信息
	public static boolean gameDataLack = false;																							// 判断当前游戏读取是否有重要数据丢失
	public static int perDirection = 0;
	
	public static DDeviceInfor device;																									// 当前用户信息
	public static int APPType=0;																											//	游戏类型信息 0:														<=flower免费 首花版本
	public static int FileProgress = 0;
	public static int FileNow = 0;
	public static int FileMax = 0;
	public static MainActive BoxContext;
	public static int gameDetailTab=0;																									//	游戏详细信息标签
	public static boolean isLogin = false;																								//	APPType是否登录
	public static int maxFlower = 0;																									//	杆子最大花
	public static boolean isAllOpen = false;																							//	是否全部解锁
	public static int adScendLeave = 0;																									//	是否为积极用户
	public static boolean isloadGameFlower = false;																						//	是否下载过花数据
	public static boolean HaveWeb = false;
	public static List<DGoods> orangeGoods;																								//	橙子商品列表
	public static int maxSpendF = 0;																									//	最大花线
	public static int SellRMB = 0;																										//	橙子售价
	/**
	 * 初始化获取积分商店信息
	 */
	public static void getScoreShopInfo() {
		// 初始化存储类
		DBox.Read();
		businessLogic = new DBusinessLogic();
		commentList = new ArrayList<DGameComment>();
		// GetLocalComment adds to commentList, so the list must be created on the line before.
		GetLocalComment();
		srcPath = 1;
		//平台赋值
		gIndex = BoxContext.getString(R.string.org_gindex);
		
		n_g_index = "n" + gIndex;
		// MakeGIMS drops the leading "n" and pads to six characters, e.g. gIndex "123" gives
		// n_g_index "n123" and gameIMS "123000".
		gameIMS = MakeGIMS(n_g_index);
		// 加载默认图片
		lockBitmap = OBitmap.LoadBitmap(BoxContext.getResources(), R.drawable.lock);
		LoadBitmap = OBitmap.LoadBitmap(BoxContext.getResources(), R.drawable.default_cover);																									// 加载失败图片
		commentHeadImage = OBitmap.LoadBitmap(BoxContext.getResources(), R.drawable.default_head);
		scoreType = BoxContext.getString(R.string.your_score);
		scoreType_free = BoxContext.getString(R.string.point_out);
		scoreType_charge = BoxContext.getString(R.string.charge_score);
		scoreType_game=BoxContext.getString(R.string.award_game);
		scoreOfShop = 9999999;
		// Integer.valueOf throws NumberFormatException if app_type is not a whole number.
		APPType = Integer.valueOf(BoxContext.getString(R.string.app_type));
		// 初始化外部读取
		device = new DDeviceInfor();
		scoreShop = new ArrayList<DScoreShop>();
		
		// APPType=0
		if (APPType == 0) {
			// Free build: ads, download limit and loading cost are all hidden, flCount is 999, and
			// no story lists are created.
			haveAd = 1;
			downLong = 1;
			loadingCount = 999;
			flCount = 999;
		} else {
			dFlowerStory = new ArrayList<DFlowerStory>();
			tdFlowerStory = new ArrayList<DFlowerStory>();
			dataTemp = new DReadDataTemp();

			maxFlower = dataTemp.GetMaxFlower();
			//##取得设备信息
			device.GetDeviceInfor(); 
			// ReadGoods(1) also snapshots dFlowerStory into tdFlowerStory, so the cumulative costs
			// come from whatever that list holds at this point.
			ReadGoods(1);
			// 生成商品
			GetGoods();
			// APPType=1
			scoreShop.clear();
			if (APPType == 1 || APPType == 3) {
				if (dFlowerStory.size() == 0) {
					// Three fixed items priced 60, 75 and 70; the last two share the ID "10002".
					DScoreShop score = new DScoreShop(BoxContext.getString(R.string.good1), BoxContext.getString(R.string.good1_title), 60, "10001", true, scoreType);
					scoreShop.add(score);
					DScoreShop score2 = new DScoreShop(BoxContext.getString(R.string.good3), BoxContext.getString(R.string.good3_title), 75, "10002", true, scoreType);
					scoreShop.add(score2);
					DScoreShop score3 = new DScoreShop(BoxContext.getString(R.string.good2), BoxContext.getString(R.string.good2_title), 70, "10002", true, scoreType);
					scoreShop.add(score3);
				} else {
					haveAd = 1;
					downLong = 1;
					loadingCount = 999;
					for (int i = 0; i < dFlowerStory.size(); i++) {
						// Each story costs its flower count times 100, e.g. "15" gives 1500.
						DScoreShop score = new DScoreShop(BoxContext.getString(R.string.story_property), BoxContext.getString(R.string.uplock_need) + dFlowerStory.get(i).flower + BoxContext.getString(R.string.flower_sum) + "\n" + dFlowerStory.get(i).name, Integer.valueOf(dFlowerStory.get(i).flower) * 100, dFlowerStory.get(i).Id, true, scoreType);
						scoreShop.add(score);
					}
				}
				DScoreShop score4 = new DScoreShop(BoxContext.getString(R.string.get_score), scoreType_free, true, false, false);
				scoreShop.add(score4);
			}

			// APPType>=2
			if (APPType >= 2) {
				// GetGoods ran above, so orangeGoods is normally filled here.
				if (orangeGoods != null) {
					if (orangeGoods.size() != 0) {
						for (int i = 0; i < orangeGoods.size(); i++) {
							// typeAri "0" marks a chargeable item; any other value is listed as a
							// game-award item with its six award values.
							if (orangeGoods.get(i).typeAri.equals("0")) {
								DScoreShop scoreShopOne = new DScoreShop(orangeGoods.get(i).name, orangeGoods.get(i).descMin, orangeGoods.get(i).price, orangeGoods.get(i).goodsId, true, scoreType_charge);
								scoreShop.add(scoreShopOne);
							} else {
								// 游戏奖励
								DScoreShop scoreShopOne = new DScoreShop(scoreType_game, orangeGoods.get(i).award1, orangeGoods.get(i).award2, orangeGoods.get(i).award3, orangeGoods.get(i).award4, orangeGoods.get(i).award5, orangeGoods.get(i).award6, scoreType_game, BoxContext.getString(R.string.rmb_sign));
								scoreShop.add(scoreShopOne);
							}
						}
					}
				}
			}

			device.GetDeviceInfor();
			// buyStatus 1 reapplies the purchased flags locally, 0 starts an order confirmation on
			// a background thread, and other values do nothing.
			if (device.buyStatus == 1) {
				BuyGoodsSuccess();
			} else if (device.buyStatus == 0) {
				ConfirmGoods();
			}
		}

	}
	
	/**
	 * 获取花的情况
	 */
	public static void GetFlowerStatus(){
		// 获取最高花数
		int flower=0;
		// Finds the largest cost among opened stories, then subtracts it in place from every
		// locked story's cost, e.g. opened 10 and locked 25 leaves 15. Each call subtracts again
		// from the already reduced values.
		for (int i = 0; i < dFlowerStory.size(); i++) {
			if (dFlowerStory.get(i).isOpen){
				if (flower<=Integer.valueOf(dFlowerStory.get(i).flower)){
					flower=Integer.valueOf(dFlowerStory.get(i).flower);
				}
			}
		}
		
		for (int i = 0; i < dFlowerStory.size(); i++) {
			if (!dFlowerStory.get(i).isOpen) {
				int f=Integer.valueOf(dFlowerStory.get(i).flower)-flower;
				dFlowerStory.get(i).flower=String.valueOf(f);
			}
		}
	}

	/**
	 * Free mode writes ad, down_long and loading_count as 1, which ReadGoods(2) reads back as
	 * haveAd 1, downLong 1 and loadingCount 999; story mode marks every story and all_open as
	 * bought.
	 */
	public static void BuyGoodsSuccess() {
		// 花和免费
		if (dFlowerStory.size() == 0) {
			// 花个数
			WriteGoods("ad", 1);
			WriteGoods("down_long", 1);
			WriteGoods("loading_count", 1);
		} else {
			// 读取花继续
			haveAd = 1;
			downLong = 1;
			loadingCount = 999;
			flCount = 999;
			for (int i = 0; i < dFlowerStory.size(); i++) {
				WriteGoods(dFlowerStory.get(i).Id, 1);
			}

			WriteGoods("all_open", 1);
		}
		ReadGoods(2);
	}

	/**
	 * Builds exactly two goods: an unlock-all item priced at maxFlower, titled by whether stories
	 * exist, and a cash-award item with the amounts 1, 3, 6, 12, 25 and 50.
	 */
	public static void GetGoods() {
		orangeGoods = new ArrayList<DGoods>();
		DGoods d = new DGoods();
		// 全花购买
		if (dFlowerStory.size() == 0) {
			d.SetGoods(BoxContext.getString(R.string.buy_green), maxFlower, BoxContext.getString(R.string.open_all_property), BoxContext.getString(R.string.open_all_property), BoxContext.getString(R.string.goods_id));
		} else {
			d.SetGoods(BoxContext.getString(R.string.buy_green_all), maxFlower, BoxContext.getString(R.string.open_all_property), BoxContext.getString(R.string.open_all_property), BoxContext.getString(R.string.goods_id));
		}
		orangeGoods.add(d);
		// 游戏现金
		DGoods daward = new DGoods(1, 3, 6, 12, 25, 50);
		orangeGoods.add(daward);
	}

	

	/**
	 * Drops the first character and pads with zeros or truncates to six, e.g. "n12" gives "120000"
	 * and "n12345678" gives "123456". An empty string makes substring throw.
	 */
	public static String MakeGIMS(String gindex) {
		// n_index
		String GIMS = "";
		if (gindex.length() < 7) {
			GIMS = gindex.substring(1, gindex.length());
			int len = GIMS.length();
			for (int i = 0; i < 6 - len; i++) {
				GIMS = GIMS + "0";
			}
		} else {
			GIMS = gindex.substring(1, 7);
		}
		
		return GIMS;
	}

	/**
	 * Free mode ignores type. In story mode type 2 recomputes unlocks after a purchase, and type 1
	 * is the first load that also snapshots the cumulative costs into tdFlowerStory.
	 */
	public static void ReadGoods(int type) {
		// 读取存在则赋值
		if (dFlowerStory.size() == 0) {
			//读取免费
			haveAd = ReadAd_Lo_Load("ad");
			//若获取不到，则存储离开时间
			if (haveAd == 0){
				// Builds a year-month-day number, with the day zero-padded, to compare with the
				// int stored in the OST file.
				Calendar cal = Calendar.getInstance();
				String month="";
				if ((cal.get(Calendar.MONTH) + 1)<9){
					month = "0" + String.valueOf((cal.get(Calendar.MONTH) + 1));//获取月
				} else{
					month = String.valueOf((cal.get(Calendar.MONTH) + 1));//获取月
				}

				String day="";
				if (cal.get(Calendar.DATE) < 10){
					day="0"+String.valueOf(cal.get(Calendar.DATE));//获取日
				}else{
					day=String.valueOf(cal.get(Calendar.DATE));//获取日
				}

				String CurrentTime = String.valueOf(cal.get(Calendar.YEAR)) + month + day;//当前时间
				int curT=Integer.valueOf(CurrentTime);
				
				int timeO=ReadAd_Lo_Load("OST");
				// OST equal to today gives 2, any other stored day gives -1, and a missing OST
				// file leaves 0.
				if (curT==timeO){
					haveAd=2;
				}else{
					if (timeO!=0){
						haveAd=-1;
					}else{
						haveAd=0;
					}
				}
			}
			
			downLong = ReadAd_Lo_Load("down_long");
			loadingCount = ReadAd_Lo_Load("loading_count");
			// E.g. a stored 1 means purchased and becomes 999, 2 stays 2, and 0 or a missing file
			// becomes 1.
			loadingCount = loadingCount == 2 ? 2 : loadingCount == 1 ? 999 : 1;
		} else {
			// 执行刷新
			haveAd = 1;
			downLong = 1;
			loadingCount = 999;
			
			//刷新花
			if (type==2){
				// 读取
				for (int i = 0; i < dFlowerStory.size(); i++) {
					// Reloads each story's flag; the following loops index tdFlowerStory alongside
					// dFlowerStory, so both must have the same length and order.
					dFlowerStory.get(i).isOpen = ReadAd_Lo_Load(dFlowerStory.get(i).Id) == 0 ? false : true;

				}
				int maxtemp = 0;
				for (int j = 0; j < tdFlowerStory.size(); j++) {
					if (dFlowerStory.get(j).isOpen) {
						int flo = Integer.valueOf(tdFlowerStory.get(j).flower);
						if (flo > maxtemp) {
							maxtemp = flo;
						}
					}
				}

				// maxSpendF is the highest cumulative cost among opened stories.
				maxSpendF = maxtemp;
				// Story j is opened and saved if some tdFlowerStory entry is not open and
				// maxSpendF reaches j's cumulative cost; the write can repeat once per such entry.
				for (int j = 0; j < dFlowerStory.size(); j++) {
					for (DFlowerStory fd : tdFlowerStory) {
						if (!fd.isOpen) {
							if (maxSpendF >= Integer.valueOf(tdFlowerStory.get(j).flower)) {
								dFlowerStory.get(j).isOpen = true;
								WriteGoods(dFlowerStory.get(j).Id, 1);
							}
						}
					}
				}
			}else{
				// After reading story i's flag, any opened story whose current cost is at least
				// i's cost also opens i, so a costlier unlocked story unlocks cheaper ones.
				for (int i = 0; i < dFlowerStory.size(); i++) {
					// 读取
					dFlowerStory.get(i).isOpen = ReadAd_Lo_Load(dFlowerStory.get(i).Id) == 0 ? false : true;
					for (DFlowerStory fd : dFlowerStory) {
						if (fd.isOpen) {
							if (Integer.valueOf(fd.flower) >= Integer.valueOf(dFlowerStory.get(i).flower)) {
								dFlowerStory.get(i).isOpen = true;
								WriteGoods(dFlowerStory.get(i).Id, 1);
							}
						}
					}
				}
			}
			

			// 获取花的解锁情况
			if (IsAllOpen()) {
				// all_open is only ever written, never cleared, so once set, isAllOpen stays true
				// on later reads.
				WriteGoods("all_open", 1);
			}

			isAllOpen = ReadAd_Lo_Load("all_open") == 0 ? false : true;
			if (type==1){
				//刷新全部花
				for (int i = 0; i < dFlowerStory.size(); i++) {
					// Type 1 appends copies, so each further type-1 call would add the stories to
					// tdFlowerStory again.
					tdFlowerStory.add(new DFlowerStory(dFlowerStory.get(i).Id, dFlowerStory.get(i).name, dFlowerStory.get(i).flower));
				}
			}
			
			
			getFlower();
		}
	}

	/**
	 * A flag file is the gameIMS header followed by one int; any old file is deleted before
	 * writing.
	 */
	public static void WriteGoods(String name, int b) {
		List<Byte> list = new ArrayList<Byte>();
		OWRFile.writeMs(gameIMS, list);
		OWRFile.writeInt(b, list);
		File file = new File(PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + name + ".oge");
		if (file.exists()) {
			file.delete();
		}
		OWRFile.writeFile(PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + name + ".oge", list);
	}
	
	/**
	 * String variant of the same format, used for the "Time" value.
	 */
	public static void WriteGoods(String name, String b) {
		List<Byte> list = new ArrayList<Byte>();
		OWRFile.writeMs(gameIMS, list);
		OWRFile.writeString(b, list);
		File file = new File(PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + name + ".oge");
		if (file.exists()) {
			file.delete();
		}
		OWRFile.writeFile(PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + name + ".oge", list);
	}

	/**
	 * Returns 0 for a missing file, a header mismatch (thrown and caught below) or any read error,
	 * so 0 always means unset.
	 */
	public static int ReadAd_Lo_Load(String name) {
		int r = 0;
		String path = PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + name + ".oge";
		File f = new File(path);
		if (!f.exists()) {
			return r;
		}
		OWRFile owrFile = null;
		try {
			owrFile = new OWRFile(path);
			// 读取游戏流
			String gameMs = owrFile.readMs();
			if (gameMs.equals(gameIMS)) {
				r = owrFile.read_int32();
				owrFile.close_read();
			} else {
				owrFile.close_read();
				throw new Exception("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u5c4a\u5e38");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	
	/**
	 * No early return on a missing file; the read is still attempted, and any exception resets r
	 * to "0".
	 */
	public static String ReadAd_Lo_LoadS(String name) {
		String r = "0";
		String path = PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + name + ".oge";
		File f = new File(path);
		if (!f.exists()) {
		}
		OWRFile owrFile = null;
		try {
			owrFile = new OWRFile(path);
			// 读取游戏流
			String gameMs = owrFile.readMs();
			if (gameMs.equals(gameIMS)) {
				r = owrFile.read_string();
				owrFile.close_read();
			} else {
				owrFile.close_read();
				throw new Exception("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u5c4a\u5e38");
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = "0";
		}
		return r;
	}
	
	/**
	 * Only when haveAd is 0 or below: true once at least 600000 ms have passed since the stored
	 * Time, and the timer then restarts. With no Time file the old value reads "0", so the first
	 * call returns true.
	 */
	public static boolean isShowAd(){
		boolean r= false;
		//检查广告 
		if(haveAd>0){//不显示广告
		}else{//显示广告
			
			//如果超过10分钟没游戏则显示广告
			String oldTimeString=ReadAd_Lo_LoadS("Time");
			String currentTimeString= String.valueOf(System.currentTimeMillis());
			if(Long.valueOf(currentTimeString)-Long.valueOf(oldTimeString)
					>=10*60*1000){
				r=true;
				//记录新的时间
				WriteGoods("Time",currentTimeString);
			}else{
				
				r=false;
			}
		}
		return r;
	}
	

	/**
	 * Asks the system to open the file as an APK package; FLAG_ACTIVITY_NEW_TASK lets this start
	 * from a context that is not an Activity.
	 */
	public static void openFile(File file, Context context) {
		Log.e("OpenFile", file.getName());

		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

		context.startActivity(intent);

	}

	/**
	 * Returns the lowercase 32-character hex MD5, two digits per byte, e.g. byte -1 becomes 255
	 * and "ff", and 10 becomes "0a"; null for null input or a digest error.
	 */
	public static String getFileMD5(byte[] b) {
		if (b == null) {
			return null;
		}
		StringBuffer Sbuf = new StringBuffer("");
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(b, 0, b.length);
			byte[] buff = digest.digest();
			for (int offset = 0; offset < buff.length; offset++) {
				int i = buff[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					Sbuf.append("0");
				Sbuf.append(Integer.toHexString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Sbuf.toString();
	}

	/**
	 * Costs are recomputed from the cumulative tdFlowerStory values, so repeated calls do not
	 * compound. E.g. cumulative 10, 25 and 40 with only the first open gives maxSpendF 10, locked
	 * costs 15 and 30, shop prices 1500 and 3000, and flCount 10.
	 */
	public static void getFlower() {
		// 获取花的解锁情况
		if (isAllOpen) {
			flCount = 999;
		} else {
			if (APPType == 1 || APPType == 3) {
				int maxtemp = 0;
				for (int i = 0; i < tdFlowerStory.size(); i++) {
					if (dFlowerStory.get(i).isOpen) {
						int flo = Integer.valueOf(tdFlowerStory.get(i).flower);
						if (flo > maxtemp) {
							maxtemp = flo;
						}
					}
				}
				// 删除多余的花
				maxSpendF = maxtemp;
				for (int i = 0; i < dFlowerStory.size(); i++) {
					if (!dFlowerStory.get(i).isOpen) {
						// Locked stories at or below maxSpendF keep their current cost.
						if (Integer.valueOf(tdFlowerStory.get(i).flower) > maxSpendF) {
							dFlowerStory.get(i).flower = "" + (Integer.valueOf(tdFlowerStory.get(i).flower) - maxSpendF);
						}
					}
				}
				scoreShop.clear();
				for (int i = 0; i < dFlowerStory.size(); i++) {
					DScoreShop score = new DScoreShop(BoxContext.getString(R.string.story_property), BoxContext.getString(R.string.uplock_need) + dFlowerStory.get(i).flower + BoxContext.getString(R.string.flower_sum) + "\n" + dFlowerStory.get(i).name, Integer.valueOf(dFlowerStory.get(i).flower) * 100, dFlowerStory.get(i).Id, true, scoreType);
					scoreShop.add(score);
				}
				DScoreShop score4 = new DScoreShop(BoxContext.getString(R.string.get_score), scoreType_free, true, false, false);
				scoreShop.add(score4);
				flCount = maxtemp;
				// APPType>=2
				if (APPType >= 2) {
					if (orangeGoods != null) {
						if (orangeGoods.size() != 0) {
							for (int i = 0; i < orangeGoods.size(); i++) {
								if (orangeGoods.get(i).typeAri.equals("0")) {
									DScoreShop scoreShopOne = new DScoreShop(orangeGoods.get(i).name, orangeGoods.get(i).descMin, orangeGoods.get(i).price, orangeGoods.get(i).goodsId, true, scoreType_charge);
									scoreShop.add(scoreShopOne);
								} else {
									// 游戏奖励
									DScoreShop scoreShopOne = new DScoreShop(scoreType_game, orangeGoods.get(i).award1, orangeGoods.get(i).award2, orangeGoods.get(i).award3, orangeGoods.get(i).award4, orangeGoods.get(i).award5, orangeGoods.get(i).award6, scoreType_game, BoxContext.getString(R.string.rmb_sign));
									scoreShop.add(scoreShopOne);
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * An empty list never enters the loop and returns false.
	 */
	public static boolean IsAllOpen() {
		boolean r = false;
		int count = 0;
		for (DFlowerStory d : dFlowerStory) {
			if (d.isOpen) {
				count++;
			}
			if (count == dFlowerStory.size()) {
				r = true;
				break;
			}
		}
		return r;
	}

	

	/**
	 * Status 1 reports success. Status -3 waits three seconds and polls again on a new daemon
	 * thread while this one ends. A null reply reports failure. Other statuses and JSON errors
	 * send nothing.
	 */
	static Runnable buyFromOrgRunnable = new Runnable() {
		@Override
		public void run() {
			String rs = ABuy.BuyGoosFromOrg();
			if (rs != null) {
				JSONObject json;
				try {
					json = new JSONObject(rs);
					if (json.getInt("status") == 1) {
						Message meg = buyOrgHandler.obtainMessage();
						meg.what = 1;
						buyOrgHandler.sendMessage(meg);
					} else if (json.getInt("status") == -3) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.d("WEB", "WAIT");
						Thread buyFromOrgThread = new Thread(buyFromOrgRunnable);
						buyFromOrgThread.setDaemon(true);
						buyFromOrgThread.start();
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
	 * Code 0 sends the same success message as a purchase; any other reply, a null reply or a JSON
	 * error sends nothing.
	 */
	static Runnable ConFirmFromOrgRunnable = new Runnable() {
		@Override
		public void run() {
			String rs = ABuy.ConfirmOrder();
			if (rs != null) {
				JSONObject json;
				try {
					json = new JSONObject(rs);
					if (json.getInt("code") == 0) {
						Message meg = buyOrgHandler.obtainMessage();
						meg.what = 1;
						buyOrgHandler.sendMessage(meg);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}
	};

	/**
	 * Messages run on the looper of the thread that first initialised this class, where the Toasts
	 * and BuyGoodsSuccess execute. 1 records the purchase and reapplies the flags; 3 records
	 * failure.
	 */
	static Handler buyOrgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 写入商品信息并开放
				device.SetUserInfor(device.username, 1);
				TCAgent.onEvent(BoxContext, "购买成功", "商品ID" + BoxContext.getString(R.string.goods_id));
				Toast.makeText(BoxContext, BoxContext.getString(R.string.buy_success), Toast.LENGTH_LONG).show();
				BuyGoodsSuccess();
			} else if (msg.what == 3) {
				device.SetUserInfor(device.username, 0);
				Toast.makeText(BoxContext, BoxContext.getString(R.string.buy_failed), Toast.LENGTH_LONG).show();
			}
		};

	};

	/**
	 * The first attempt runs on a non-daemon thread, unlike the retries started on status -3.
	 */
	public static void BuyFromOrg() {
		Thread buyFromOrgThread = new Thread(buyFromOrgRunnable);
		buyFromOrgThread.start();
	}

	public static void ConfirmGoods() {
		Thread ConFirmFromOrgThread = new Thread(ConFirmFromOrgRunnable);
		ConFirmFromOrgThread.start();
	}

	/**
	 * The asset holds the header "ORGCOM", an int count, then three strings per comment. A wrong
	 * header leaves the list empty, and an error part-way keeps what was read, so commentCount can
	 * exceed the list size.
	 */
	public static void GetLocalComment() {
		try {

			OWRFile comments = new OWRFile(BoxContext.getResources().getAssets().open("game/comment.org"));
			if (comments.readMs().equals("ORGCOM")) {
				commentCount = comments.read_int32();
				for (int i = 0; i < commentCount; i++) {
					commentList.add(new DGameComment(comments.read_string(),comments.read_string(), comments.read_string()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only non-free builds without stories ask businessLogic; every other case returns false.
	 */
	public static boolean IsFirstLoad() {
		boolean r = false;
		if (APPType != 0) {
			if (dFlowerStory.size() == 0) {
				r = businessLogic.GetFirst();
			}
		}

		return r;
	}

	/**
	 * Also skips the tip when loadingCount is 999, i.e. after the purchase flag was read.
	 */
	public static boolean IsFirstLoadTip() {

		boolean r = false;
		if (APPType != 0) {
			if (dFlowerStory.size() == 0) {
				if (loadingCount != 999) {
					r = businessLogic.GetFirstLoadTipShow(); 
				}
			}
		}

		return r;
	}
	

}
