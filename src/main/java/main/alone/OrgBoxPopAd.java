/*
 * Places an ad panel over the content of the given context, which must be an Activity because it
 * is cast to one. Each call inflates a new panel and adds it. Its close button removes only that
 * panel, and tapping its image starts an app download from a fixed URL through
 * DownLoad.DownLoadApp.
 */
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
 public static void showAD(Context context)
 {
  LayoutInflater inflater = ((Activity)context).getLayoutInflater();
  final RelativeLayout adLayout = (RelativeLayout) 
    inflater.inflate(R.layout.alone_oplayer_box_ad, null)
    .findViewById(R.id.a_oplayer_load_layout);
  ImageView load = adLayout.findViewById(R.id.a_oplayer_load);
  Button ad_close = adLayout.findViewById(R.id.ad_close);
  ad_close.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    // Detaches this panel from the container it was added to. The rest of the content is left in
    // place.
    ViewGroup vg = (ViewGroup)adLayout.getParent();
    vg.removeView(adLayout);
   }
  });
  load.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    DownLoad.DownLoadApp(context,"https://www.gameportal.example/chengguang.apk");
   }
  });
  if(adLayout != null)
  {
   // The panel wraps its content, sits at the top center, and has 50-pixel top and bottom margins
   // and 200-pixel side margins.
   FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
     FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
   flp.topMargin = 50;
   flp.bottomMargin = 50;
   flp.leftMargin = 200;
   flp.rightMargin = 200;
   flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
   ((Activity)context).addContentView(adLayout, flp);
   // Logs how many children the content container has after the panel is added.
   Log.d("WEB", "+++"+((ViewGroup)adLayout.getParent()).getChildCount());
  }
 }
}
