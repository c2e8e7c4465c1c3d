/*
 * Owns the game screen layer: fifty picture sprites on one viewport, the message box, both choice
 * menus, a menu button, and the shake, flash and weather effects. Update must run every frame; it
 * drives the message and choices, advances shake and flash, moves the weather, and finally copies
 * the shake offset into the viewport. SaveData and LoadData handle pictures, then music, then the
 * message, in the same order, and LoadData calls Clear first.
 */
package game.canvas;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Random;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OColor;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class CMain {
	private Random random=new Random();
	private OSprite flashSprite=new OSprite();
	public OViewport viewport;
	public OSprite[] GamePicture;
	public CMessage message;
	public CButtonChoice ButtonChoice;
	public CTextChoice TextChoice;
	public OButton menu;
	
	private int FlashDuration;
	private int Shake;
	private int ShakeDirection;
	private int ShakeDuration;
	private int ShakePower;
	private int ShakeSpeed;
	private CWeather weather;
	
	public CMain(){
		// A 10x10 bitmap scaled to the screen size in StartFlash, e.g. a 960-wide game gives zoom_x
		// 96.
		flashSprite.SetBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Level 4999 puts the flash just under the message box, which is set to level 5000.
		flashSprite.SetLevel(4999);
		viewport=new OViewport(0, 0, TempVar.GameWidth, TempVar.GameHeight);
		GamePicture=new OSprite[50];
		for(int i=0;i<this.GamePicture.length;i++){
			// Every slot starts hidden and fully transparent, with z equal to its slot number.
			GamePicture[i]=new OSprite(viewport);GamePicture[i].opacity=0;
			GamePicture[i].z=i;GamePicture[i].visible=false;
		}
		this.message=new CMessage();this.message.SetLevel(5000);
		this.ButtonChoice=new CButtonChoice();
		this.TextChoice=new CTextChoice();
		this.menu=new OButton(OBitmap.LoadBitmapAssets(TempVar.context.getResources(), "system/game_menu.png"), null, false,"",null,false);
		// X = screen width minus button width anchors the menu button to the right edge.
		this.menu.SetX(TempVar.GameWidth-this.menu.Width());this.menu.SetZ(5100);this.menu.SetVisible(false);
		ShakeInit();FlashInit();WeatherInit();
	}
	
	public void Update(){
		this.message.update();this.ButtonChoice.Update();
		this.TextChoice.Update();this.UpdateShake();
		this.updateFlash();UpdateWeather();
		this.updateViewPort();
	}
	
	public void Dispose(){
		for(int i=0;i<this.GamePicture.length;i++){
			this.GamePicture[i].Dispose();
			this.GamePicture[i]=null;
		}
		this.GamePicture=null;
		this.flashSprite.Dispose();this.flashSprite=null;
		this.message.Dispose();this.message=null;
		this.TextChoice.Dispose();this.TextChoice=null;
		this.ButtonChoice.Dispose();this.ButtonChoice=null;
		weather.dispose();weather=null;
		this.viewport.Dispose();
		this.menu.Dispose();this.menu=null;
	}
	
	public void Clear(){
		for(OSprite s:this.GamePicture){
			s.opacity=0;s.visible=false;s.SetBitmap(null);
		}
		// The choice menus are replaced with new objects, not reused, because CTextChoice.Dispose
		// recycles its bitmaps.
		this.ShakeInit();FlashInit();WeatherInit();
		this.TextChoice.Dispose();this.ButtonChoice.Dispose();
		this.TextChoice=new CTextChoice();this.ButtonChoice=new CButtonChoice();
		flashSprite.opacity=0;this.message.visible(false);this.message.MsgboxClear();
		this.menu.SetVisible(false);
	}
	
	public void FadeOut(){
		for(int i=0;i<this.GamePicture.length;i++){
			GamePicture[i].FadeTo(0, 30);
		}
		this.TextChoice.CloseChoice();
		this.ButtonChoice.CloseChoice();
	}
	
	private void ShakeInit(){
		this.ShakePower=0;
		this.ShakeSpeed=0;
		this.ShakeDuration=0;
		// Direction starts at 1, so the first shake step moves the offset positive.
		this.ShakeDirection=1;
		this.Shake=0;
	}
	
	public void FlashInit(){
		FlashDuration=0;
	}
	
	/**
	 * A duration of -1 makes the shake run until another call changes it, since UpdateShake never
	 * counts -1 down.
	 */
	public void StartShake(int power,int speed,int duration){
		this.ShakePower=power;
		this.ShakeSpeed=speed;
		this.ShakeDuration=duration;
	}
	
	public void StartWeather(int type){
		this.WeatherInit();
		this.weather.SetWeatherType(type);
	}
	
	public void UpdateWeather(){
		this.weather.update();	
	}
	
	public void WeatherInit(){
		if(this.weather!=null){
			this.weather.dispose();
			this.weather=null;
		}
		weather=new CWeather(0, 40, 0, 0, viewport);
		weather.Init();
	}
	
	public void StartFlash(OColor color,int time){
		flashSprite.zoom_x=TempVar.GameWidth*1f/10f;
		flashSprite.zoom_y=TempVar.GameHeight*1f/10f;
		flashSprite.DrawRect(flashSprite.GetRect(), color);
		flashSprite.opacity=255;flashSprite.visible=true;
		FlashDuration=time;
	}
	
	public void UpdateShake(){
		// Shaking continues while frames remain, while the duration is -1, or until the offset has
		// returned to zero.
		if(ShakeDuration>=1 || Shake!=0 || ShakeDuration==-1){
			// Example: power 5, speed 4, direction 1 gives delta = 5*4*1/10 = 2.
			int delta=(int)(ShakePower*ShakeSpeed*ShakeDirection/10f);
			// On the last frame and afterwards, a step that would cross zero snaps the offset to 0
			// instead. For example, Shake 1 with delta -2 gives 1*(-1) < 0, so Shake becomes 0.
			if(ShakeDuration==-1||ShakeDuration>1 || Shake*(Shake+delta)>=0){
				Shake+=delta;
			}else{
				Shake=0;
			}
			// Each frame spent beyond ±2·power moves ShakeDirection one step toward the other
			// sign, so with power 5 the offset turns back after passing 10.
			if(Shake>ShakePower*2)ShakeDirection--;
			if(Shake<-ShakePower*2)ShakeDirection++;
			if(ShakeDuration>=1)ShakeDuration--;
		}
	}
	
	private void updateFlash(){
		if(FlashDuration>=1){
			int d=FlashDuration;
			// This fades the flash linearly to zero. For example, opacity 255 over 3 frames goes
			// to 170, then 85, then 0.
			flashSprite.opacity=(flashSprite.opacity*(d-1)/d);
			FlashDuration--;
		}
	}
	
	public void updateViewPort(){
		int f=random.nextInt(10);
		// Each axis gets the same offset size with its own random sign, which gives the jitter.
		viewport.ox=(f%2==0)?Shake:-Shake;
		f=random.nextInt(10);
		viewport.oy=(f%2==0)?Shake:-Shake;
	}
	
	/**
	 * The write order here must match the read order in LoadData.
	 */
	public void SaveData(List<Byte> list){
		this.SavePic(list);
		this.SaveMusic(list);
		this.SaveMsg(list);
	}
	
	public void SaveMsg(List<Byte> list){
		// The record is a 0/1 flag; when it is 1, a count and that many strings follow.
		if(message.Args==null)
			OWRFile.writeInt(0, list);
		else{
			OWRFile.writeInt(1, list);OWRFile.writeInt(message.Args.length, list);
			for(int i=0;i<message.Args.length;i++){
				OWRFile.writeString(message.Args[i], list);
			}
		}
	}
	
	public void SaveMusic(List<Byte> list){
		//BGM
		OWRFile.writeString(TempVar.system.BgmP, list);
		OWRFile.writeInt(TempVar.system.BgmV, list);
		//BGS
		OWRFile.writeString(TempVar.system.BgsP, list);
		OWRFile.writeInt(TempVar.system.BgsV, list);
	}
	
	public void SavePic(List<Byte> list){
		for(int i=0;i<this.GamePicture.length;i++){
			OSprite os=this.GamePicture[i];
			// Slots with no recorded path save an empty string; LoadPic puts the path back into e
			// so it survives the next save.
			String path="";if(os.e.get("path")==null)path=""; else path=(String)os.e.get("path");
			OWRFile.writeString(path, list);
			OWRFile.writeInt(os.x, list);OWRFile.writeInt(os.y, list);
			OWRFile.writeInt(os.opacity, list);
			OWRFile.writeInt((os.visible)?1:0, list);
			// Zoom is stored in hundredths, so 1.5 is saved as 150 and anything finer is
			// truncated.
			OWRFile.writeInt((int)(os.zoom_x*100), list);
			OWRFile.writeInt((int)(os.zoom_y*100), list);
		}
	}
	
	public void LoadData(OWRFile read){
		this.Clear();
		this.LoadPic(read);
		this.LoadMusic(read);
		this.LoadMsg(read);
	}
	
	public void LoadMsg(OWRFile read){
		// Any running message is ended before the saved Args are replayed through Talk.
		this.message.TerminateMessage();
		boolean isMsg=read.read_int32()!=0;
		if(isMsg){
			String[] args=new String[read.read_int32()];
			for(int i=0;i<args.length;i++){
				args[i]=read.read_string();
			}
			this.message.Talk(args, false);
		}
	}
	
	public void LoadMusic(OWRFile read){
		OAudio.StartBGM(read.read_string(), read.read_int32());
		OAudio.StartBGS(read.read_string(), read.read_int32());
	}
	
	public void LoadPic(OWRFile read){
		for(int i=0;i<this.GamePicture.length;i++){
			OSprite os=this.GamePicture[i];
			String path=read.read_string();
			os.SetBitmap(OBitmap.LoadBitamp(path));os.e.put("path", path);
			os.x=read.read_int32();os.y=read.read_int32();os.opacity=read.read_int32();
			os.visible=read.read_int32()!=0;
			os.zoom_x=(read.read_int32()*1f/100f);
			os.zoom_y=(read.read_int32()*1f/100f);
		}
	}
}
