/*
 * Text choice menu: two button images come from the choice-button definition in the message-box
 * settings, and each option becomes a text OButton in a column centred in the space above the
 * message box. SetupChoiceEX uses the caller's keys as choice indices and allows fixed positions.
 * An optional OScrollbar time bar can be set up, updated and hidden, and it is disposed along with
 * the choice. CloseChoice keeps bmp1 and bmp2 for reuse, while Dispose recycles them, so an
 * instance cannot be set up again after Dispose.
 */
package game.canvas;

import android.graphics.Bitmap;

import game.data.DButton;

import java.util.Hashtable;

import main.box.data.DRemberValue;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OScrollbar;
import main.rbrs.TempVar;

public class CTextChoice extends CChoiceBase {
	private Bitmap bmp1,bmp2;
	private int choiceSpace;
	private OScrollbar timeBar;
	
	public CTextChoice(){
		DButton data=TempVar.data.System.Buttons[TempVar.data.System.MessageBox.ChoiceButtonIndex];
		// A missing image name falls back to a blank 200x100 ALPHA_8 bitmap.
		if(data.image01.name!=null && data.image01.name.length()>0)
			bmp1=OBitmap.LoadBitamp("Graphics/Button/"+data.image01.name);
		else
			bmp1=Bitmap.createBitmap(200, 100, Bitmap.Config.ALPHA_8);
		if(data.image02.name!=null && data.image02.name.length()>0)
			bmp2=OBitmap.LoadBitamp("Graphics/Button/"+data.image02.name);
		else
			bmp2=Bitmap.createBitmap(200, 100, Bitmap.Config.ALPHA_8);
		if(bmp1!=null){
			// Spacing is a quarter of the button height, so a height of 100 gives 25.
			choiceSpace=bmp1.getHeight()/4;
		}else{
			DRemberValue.gameDataLack=true;
		}
		timeBar=null;
	}
	
	@Override
	public void SetupChoice(String[] list){
		if(list==null || list.length<=0)return;
		// Example: 3 options of height 100 with spacing 25 give 300+50=350.
		int totalH=bmp1.getHeight()*list.length+(list.length-1)*choiceSpace;
		int height;
		// While the message box is shown, options are centred only in the area above it.
		if(TempVar.canvas.message.IsShow())
			height=TempVar.GameHeight-TempVar.canvas.message.GetHeight();
		else
			height=TempVar.GameHeight;
		// With a height of 540 and totalH 350, the first option starts at (540-350)/2=95.
		int offsetY=(height-totalH)/2;
		int index=0;
		for(int i=0;i<list.length;i++){
			OButton s=new OButton(bmp1, bmp2,false,list[i],null,false);
			s.index=index;
			// Each button starts 20 px left of centre, slides to centre over i+5 steps and fades
			// in at the same pace, so later options arrive later.
			s.SetX((TempVar.GameWidth-bmp1.getWidth())/2-20);s.SetY((bmp1.getHeight()+choiceSpace)*index+offsetY);
			s.SetZ(index*10+3000);s.SetVisible(true);
			s.SetSlideTo((TempVar.GameWidth-bmp1.getWidth())/2, (bmp1.getHeight()+choiceSpace)*index+offsetY, i+5);
			s.SetOpactiy(0);s.SetFade(255, i+5);
			this.buttons.add(s);
			index++;
		}
		waiting=true;
	}
	
	public void SetupChoiceEX(Hashtable<Integer, String> list,int x,int y){
		if(list==null || list.size()<=0)return;
		int totalH=bmp1.getHeight()*list.size()+(list.size()-1)*choiceSpace;
		int height;
		if(TempVar.canvas.message.IsShow())
			height=TempVar.GameHeight-(int)(TempVar.canvas.message.GetHeight()*TempVar.zoomSceneF);
		else
			height=TempVar.GameHeight;
		int offsetY=(height-totalH)/2;
		int index=0;
		// Hashtable key order is unspecified, so the on-screen order may not follow key order;
		// each key becomes that option's choiceIndex.
		for(Integer k : list.keySet()){
			String v=list.get(k);
			OButton s=new OButton(bmp1, bmp2,false,v,null,false);
			s.index=k;
			// The value -2001 for x or y means "centre on this axis".
			s.SetX((x==-2001)?(TempVar.GameWidth-bmp1.getWidth())/2:x);
			s.SetY(((y==-2001)?offsetY:y)+(bmp1.getHeight()+choiceSpace)*index);
			s.SetZ(k*10+3000);s.SetVisible(true);
			this.buttons.add(s);
			index++;
		}
		waiting=true;
	}
	
	public void SetupTimeBar(String image1,String image2,int timeNow,int max,int x,int y){
		timeBar=new OScrollbar(image1,image2,timeNow,max,false);
		this.timeBar.SetX(x);this.timeBar.SetY(y);
	}
	
	public void UpdateTimeBar(int timeMax,int timeNow){
		if(this.timeBar!=null){
			this.timeBar.SetValue(timeNow, timeMax);this.timeBar.moveBar();
		}
	}
	
	public void CloseTimeBar(){
		if(this.timeBar!=null){
			this.timeBar.SetVisible(false);
		}
	}
	
	@Override
	public void CloseChoice(){
		this.waiting=false;
		for(OButton b:this.buttons){
			// Buttons are hidden and released while bmp1 and bmp2 are kept for the next setup.
			b.SetVisible(false);b.DisposeMin();
		}
		if(this.timeBar!=null){
			timeBar.Dispose();
		}
		this.buttons.clear();
	}
	
	@Override
	public void Dispose(){
		// Base disposal runs first, then the shared bitmaps are recycled; any exception from this
		// step is only printed.
		super.Dispose();
		try{
			bmp1.recycle();bmp2.recycle();
			bmp1=null;bmp2=null;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
