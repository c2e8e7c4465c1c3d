/*
 * Shows the same game-center redirect page in a pop-up AlertDialog instead of a full-screen panel.
 * The constructor inflates the layout once. PopUp builds the dialog around it and then calls Init,
 * which sets up the WebView, loads the redirect page or the URL remembered in DRemberValue.WebUrl,
 * shows the dialog and sizes its window. It shares that remembered URL with AMoreGame. A link to
 * the fixed apk name is passed to an ACTION_VIEW intent rather than downloaded directly.
 */
package main.alone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

import main.box.data.DRemberValue;
import main.org_alone142959214331.R;

@SuppressLint("SdCardPath") public class APopMoreGame {

 private View view;
 private AlertDialog dialog;
 private Context mContext;
 private LayoutInflater layoutInflater;
 private String url;
 private String guid;
 
 public APopMoreGame(Context context,LayoutInflater layoutInflater,String guid)
 {
  mContext = context;
  this.layoutInflater = layoutInflater;
  view = layoutInflater.inflate(R.layout.box_makergame, null);
  this.guid = guid;
 }
 
 /**
  * Call PopUp rather than Init on its own, because Init uses dialog, which is only created here.
  */
 public void PopUp()
 {
  AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(view);
  dialog = builder.create();
  Init();
 }
 
 public void Init()
 {
  url = "http://api.gamecenter.example/m/redirect.php"+"?id=10&guid="+URLEncoder.encode(guid)+"&name="
    +URLEncoder.encode(mContext.getResources().getString(R.string.app_name));
  // Unlike AMoreGame, the WebView is found in this dialog's own inflated view.
  final WebView web = view.findViewById(R.id.webView);
  WebSettings setting = web.getSettings();
  setting.setBuiltInZoomControls(true);
  setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
  setting.setUseWideViewPort(true);
  setting.setLoadWithOverviewMode(true);
  setting.setSavePassword(true);
  setting.setSaveFormData(true);
  setting.setJavaScriptEnabled(true);
  setting.setGeolocationEnabled(true);
  setting.setGeolocationDatabasePath(mContext.getFilesDir().getPath());
  setting.setDomStorageEnabled(true);
  web.requestFocus();
  web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
  // Resumes at the last link followed in either browser, if one is remembered.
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
    // Stores the URL for the next opening, then loads it in place and returns true so navigation
    // stays inside the dialog.
    DRemberValue.WebUrl = url;
    view.loadUrl(url);
    Log.d("WEB", "url:"+url);
    return true;
   }
   @Override
   public boolean shouldOverrideKeyEvent(WebView view,KeyEvent event) 
   {
    Log.d("WEB", "shouldOverrideKeyEvent");
    if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
    {
     // Reloads the current page and returns false so the back key is still dispatched, which lets
     // the cancelable dialog close.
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
    if(url.endsWith("chengguang.apk"))
    {
     // Hands the apk URL to whichever app handles ACTION_VIEW for it. The page load continues
     // after that.
     Intent intent = new Intent();  
     intent.setData(Uri.parse(url));//Url 就是你要打开的网址  
     intent.setAction(Intent.ACTION_VIEW);  
     mContext.startActivity(intent);
    }
    super.onPageStarted(view, url, favicon);
   }
  });
  // Touching outside the dialog or pressing back both cancel it.
  dialog.setCanceledOnTouchOutside(true);
  dialog.setCancelable(true);
  dialog.show();
  // The window is resized after show(), to wrap content in both directions.
  WindowManager.LayoutParams parms = dialog.getWindow().getAttributes();
  parms.width = WindowManager.LayoutParams.WRAP_CONTENT;
  parms.height = WindowManager.LayoutParams.WRAP_CONTENT;
  dialog.getWindow().setAttributes(parms);
  dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
  {
   @Override
   public void onCancel(DialogInterface dialog)
   {
    // On cancel, the reference to the inflated view is dropped.
    view = null;
   }
  });
 }
}
