package main.alone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import main.box.root.DownLoad;
import main.org_alone142959214331.R;

public class OrgBoxPopAd 
{
 public static void showAD(Context mContext)
 {
  LayoutInflater flater = ((Activity)mContext).getLayoutInflater();
  final RelativeLayout ADlayout = (RelativeLayout) 
    flater.inflate(R.layout.alone_oplayer_box_ad, null)
    .findViewById(R.id.a_oplayer_load_layout);
  final View view = ADlayout;
  ImageView load = (ImageView) ADlayout.findViewById(R.id.a_oplayer_load);
  Button ad_close = (Button) ADlayout.findViewById(R.id.ad_close);
  ad_close.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    ViewGroup vg = (ViewGroup)view.getParent();
    vg.removeView(view);
   }
  });
  load.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    DownLoad.DownLoadApp(mContext,"https://www.gameportal.example/chengguang.apk");
   }
  });
  if(ADlayout != null)
  {
   FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
     FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
   flp.topMargin = 50;
   flp.bottomMargin = 50;
   flp.leftMargin = 200;
   flp.rightMargin = 200;
   flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
   ((Activity)mContext).addContentView(view, flp);
   Log.d("WEB", "+++"+((ViewGroup)ADlayout.getParent()).getChildCount());
  }
 }
}
