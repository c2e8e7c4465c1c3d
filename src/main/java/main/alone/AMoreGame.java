/*
 * Shows a game-center web page inside the activity's own WebView, as a full-screen panel.
 * SetMakeLayout must run first: it inflates the panel, creates the URL list and the download
 * manager, and clears the remembered URL in DRemberValue. Init then sets up the back label and the
 * WebView, and loads either the redirect page or the last remembered URL. Its WebViewClient keeps
 * every link inside the WebView, stores each URL in the shared static DRemberValue.WebUrl, and
 * sends links to the fixed apk name to DownLoadApp. MainAlone calls BackPage on the back key to
 * walk the page history.
 */
package main.alone;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.org_alone142959214331.R;
import main.rbrs.OColor;
import main.rbrs.TempVar;

public class AMoreGame extends RelativeLayout 
{
 private MainAlone mainAlone;
 private LayoutInflater inflater;
 private WebView web;
 public AMoreGame(Context context) 
 {
  super(context);
 }
 private String url;
 private String guid;
 public void SetMakeLayout(LayoutInflater layoutInflater,MainAlone context,String guid)
 {
  this.guid = guid;
  inflater = layoutInflater;
  mainAlone = context;
  urls = new ArrayList<String>();
  LayoutParams lp_alone_main_back = new LayoutParams //
  (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  View view = inflater.inflate(R.layout.box_makergame, null);
  LinearLayout mainLayout = view.findViewById(R.id.box_makergame);
  addView(mainLayout,lp_alone_main_back);
  // Kept for DownLoadApp, which queues apk downloads through this service.
  downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
  // Clearing the remembered URL here means the Init that follows starts at the redirect page, not
  // at a page left over from an earlier visit.
  DRemberValue.WebUrl = "";
 }

 /**
  * Returns true when the WebView had history and stepped back, and false when there is none, which
  * tells MainAlone to let the activity handle the key. Init must have run first, because web is
  * only set there.
  */
 public boolean BackPage()
 {
  if(web.canGoBack())
  {
   web.goBack();
   return true;
  }
  return false;
 }
 public void GoBack()
 {
  if(web != null)
  {
   
  }
 }
 @SuppressLint("SdCardPath")
 public void Init()
 {
  LoadBack();
  // The one-argument URLEncoder.encode uses the platform default charset. It escapes the guid and
  // app name so they are safe as query values.
  url = "http://api.gamecenter.example/m/redirect.php"+"?id=10&guid="+URLEncoder.encode(guid)+"&name="+URLEncoder.encode(getResources().getString(R.string.app_name));
  // The WebView is looked up through the activity, not through this panel. MainAlone adds the
  // panel to its layout before calling Init, so the lookup can find it.
  web = mainAlone.findViewById(R.id.webView);
  WebSettings setting = web.getSettings();
  setting.setBuiltInZoomControls(true);
  setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
  setting.setUseWideViewPort(true);
  setting.setLoadWithOverviewMode(true);
  setting.setSavePassword(true);
  setting.setSaveFormData(true);
  setting.setJavaScriptEnabled(true);
  setting.setGeolocationEnabled(true);
  setting.setGeolocationDatabasePath(mainAlone.getFilesDir().getPath());
  setting.setDomStorageEnabled(true);
  web.requestFocus();
  web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
  // A URL stored by an earlier navigation makes the browser reopen where the user left off.
  if(DRemberValue.WebUrl == "")
  {
   web.loadUrl(url);
  }
  else
   web.loadUrl(DRemberValue.WebUrl);
  web.setWebViewClient(new WebViewClient(){
   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) 
   {
    // Shared with APopMoreGame, so either browser resumes from the last link followed in the
    // other.
    DRemberValue.WebUrl = url;
    // Only non-apk links go into urls. Apk links still load below.
    if(!url.endsWith(".apk"))
     urls.add(url);
    // Loading the URL here and returning true keeps navigation inside this WebView, so no external
    // browser opens.
    view.loadUrl(url);
    return true;
   }
   @Override
   public boolean shouldOverrideKeyEvent(WebView view,KeyEvent event) 
   {
    Log.d("WEB", "shouldOverrideKeyEvent");
    if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
    {
     // Reloads the current page, then returns false so the back key still reaches the app.
     view.loadUrl(view.getUrl());
     return false;
    }
    return super.shouldOverrideKeyEvent(view, event);
   }
   @Override
   public void onPageFinished(WebView view, String url) 
   {
    Log.d("WEB", "onPageFinished:"+url);
    super.onPageFinished(view, url);
   }
   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) 
   {
    Log.d("WEB", "onPageStarted:"+url);
    // The download starts only when the URL ends in that exact file name. The page load itself
    // carries on as usual.
    if(url.endsWith("chengguang.apk"))
    {
     DownLoadApp(url);
    }
    super.onPageStarted(view, url, favicon);
   }
  });
 }
 /**
  * The back label closes the activity last added to TempVar.allActivities and pops it from the
  * list. This assumes the list is not empty.
  */
 private void LoadBack()
 {
  back = mainAlone.findViewById(R.id.b_m_back);
  back.setText("＜主页");
  back.setTextColor(new OColor(229,115,46).GetColor());
  back.setOnClickListener(new OnClickListener() 
  {
   @Override
   public void onClick(View view)
   {
    TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
    TempVar.allActivities.remove(TempVar.allActivities.size()-1);
   }
  });
 }
 private TextView back;
 private DownloadManager downloadManager ;
 private List<String> urls ;
 /**
  * Queues a system download that may use mobile or Wi-Fi but not roaming, and is visible in the
  * notification bar and the Downloads UI. It always saves to the same file name under
  * DRemberValue.PathBase. The toast confirms that the download was queued, not that it finished.
  */
 public void DownLoadApp(String url)
 {
  Uri uri = Uri.parse(url);
  DownloadManager.Request req = new DownloadManager.Request(uri);
  req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|
    DownloadManager.Request.NETWORK_WIFI
   );//
  req.setAllowedOverRoaming(false);
  req.setShowRunningNotification(true);
  
  req.setVisibleInDownloadsUi(true);
  req.setTitle(DRemberValue.BoxContext.getString(R.string.orange_player));
  req.setDestinationUri(Uri.fromFile(new File(DRemberValue.PathBase, "chengguang.apk")));
  downloadManager.enqueue(req); 
  Toast.makeText(mainAlone, DRemberValue.BoxContext.getString(R.string.task_success),Toast.LENGTH_LONG).show();
 }
}
