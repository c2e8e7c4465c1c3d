/*
 * An activity that hosts one full-screen panel, chosen by the integer extra "type": 4 for game
 * options, 5 for the store shop, 6 for the game-center browser, which also reads a "guid" extra.
 * Each instance adds itself to the shared TempVar.allActivities list, and back handling pops from
 * that list. The store panel is set up again on restart. The back key first lets the browser step
 * back through its history.
 */
package main.alone;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import main.org_alone142959214331.R;
import main.rbrs.TempVar;
import main.scoreshop.AStoreShop;

public class MainAlone extends Activity {
 /** Called when the activity is first created. */
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
  setContentView(R.layout.alone_main);
  TempVar.allActivities.add(this);
  Init();
 }
 private void Init()
 {
  Bundle bundle = getIntent().getExtras();
  LinearLayout mainLayout = findViewById(R.id.alone_main);
  // Empties the container so only the chosen panel shows. With no extras or an unknown type, it
  // stays empty and nowRelativeLayout stays null.
  mainLayout.removeAllViews();
  nowRelativeLayout = null;
  // The panel fills the container and is pinned to the top, centered horizontally.
  RelativeLayout.LayoutParams lp_alone_main_back = new RelativeLayout.LayoutParams //
  (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
  lp_alone_main_back.addRule(RelativeLayout.ALIGN_PARENT_TOP);
  lp_alone_main_back.addRule(RelativeLayout.CENTER_HORIZONTAL,
    RelativeLayout.TRUE);
  if(bundle != null)
  {
   if(bundle.getInt("type") == 4)
   {
    // The order is the same for all three panels: set up the layout, attach it, then Init.
    // AMoreGame's Init finds its WebView through this activity, so the panel must be attached
    // first.
    nowRelativeLayout = new AGameOption(this);
    ((AGameOption)nowRelativeLayout).SetMakeLayout(getLayoutInflater(),this);
    mainLayout.addView(nowRelativeLayout,lp_alone_main_back);
    ((AGameOption)nowRelativeLayout).Init();
   }
   else if(bundle.getInt("type") == 5)
   {
    nowRelativeLayout = new AStoreShop(this);
    ((AStoreShop)nowRelativeLayout).SetMakeLayout(getLayoutInflater(),this);
    mainLayout.addView(nowRelativeLayout,lp_alone_main_back);
    ((AStoreShop)nowRelativeLayout).Init();
   }
   else if(bundle.getInt("type") == 6)
   {
    String guid = bundle.getString("guid");
    nowRelativeLayout = new AMoreGame(this);
    ((AMoreGame)nowRelativeLayout).SetMakeLayout(getLayoutInflater(),this,guid);
    mainLayout.addView(nowRelativeLayout,lp_alone_main_back);
    ((AMoreGame)nowRelativeLayout).Init();
   }
  }
 }
 private RelativeLayout nowRelativeLayout;
 @Override
 protected void onStart() 
 {
  super.onStart();
 }
 @Override
 protected void onRestart() {
  super.onRestart();
  // Only the store panel is set up again when the activity comes back into view.
  if(nowRelativeLayout != null)
  {
   if(nowRelativeLayout instanceof AStoreShop)
   {
    ((AStoreShop)nowRelativeLayout).Init();
   }
  }
 }
 @Override
 public void onWindowFocusChanged(boolean hasFocus) 
 {
  super.onWindowFocusChanged(hasFocus);
 }
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event)
 {
  if(keyCode == KeyEvent.KEYCODE_BACK)
  {
   if(nowRelativeLayout instanceof AMoreGame)
   {
    // If the browser had history, the key is used up. If not, the activity removes itself from the
    // list and the default handling finishes it.
    if(((AMoreGame)nowRelativeLayout).BackPage())
     return true;
    else
    {
     TempVar.allActivities.remove(this);
     return super.onKeyDown(keyCode, event);
    }
   }
   else
   {
    // Any other panel, or none, finishes and pops the activity at the end of the list. It then
    // returns true so the default back handling does not run.
    TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
    TempVar.allActivities.remove(TempVar.allActivities.size()-1);
   }
   return true;
  }
  return super.onKeyDown(keyCode, event);
 }
 
}
