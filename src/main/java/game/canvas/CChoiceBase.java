/*
 * Shared base for choice menus: a subclass fills buttons and sets waiting, the owner calls Update
 * each frame until IsFinish is true, then reads choiceIndex. CloseChoice clears waiting and
 * disposes the buttons.
 */
package game.canvas;

import game.data.DButtonIndex;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OButton;
import main.rbrs.TempVar;

public abstract class CChoiceBase {
	public List<OButton> buttons=new ArrayList<OButton>();
	/**等待选择窗口玩家操作*/
	public boolean waiting=false;
	/**
	 * Stays -1 until a click, and CloseChoice does not reset it.
	 */
	public int choiceIndex=-1;
	
	public boolean IsFinish(){
		return !this.waiting;
	}
	
	public void SetupChoice(DButtonIndex[] list){
		
	}
	
	public void SetupChoice(String[] list){
		
	}
	
	public void Dispose(){
		for(OButton b:buttons)b.Dispose();
		buttons.clear();
	}
	
	public void Update(){
		if(this.waiting){
			for(OButton b:buttons){
				if(b!=null){
					// Here the button updates before its click is checked, the reverse of
					// CButtonChoice.
					b.update();
					if(b.IsClick()){
						TempVar.data.System.SEClick.Play();
						choiceIndex=b.index;
						this.CloseChoice();
						// Leave at once because CloseChoice has just cleared the list.
						return;
					}
				}
			}
		}
	}
	
	public void CloseChoice(){
		this.waiting=false;
		this.Dispose();
	}
}
