/*
 * Builds a choice menu from button definitions looked up in TempVar.data.System.Buttons, then
 * polls it each frame until a click records the chosen index and closes it. When
 * TempVar.IsButtonTwice is set, a first click only arms a button through isMoved, and a second
 * click on that armed button confirms it.
 */
package game.canvas;

import game.data.DButton;
import game.data.DButtonIndex;

import main.rbrs.OButton;
import main.rbrs.TempVar;

public class CButtonChoice extends CChoiceBase {
	@Override
	public void SetupChoice(DButtonIndex[] list){
		if(list==null || list.length<=0)return;
		int index=0;
		for(DButtonIndex db:list){
			// A null definition is skipped without using up an index, so indices stay consecutive
			// over the buttons actually shown.
			DButton data=TempVar.data.System.Buttons[db.index];
			if(data!=null){
				OButton b = new OButton(""+data.image01, ""+data.image02);
				b.index=index;
				b.SetX(db.x);b.SetY(db.y);
				// For example, index 2 gives Z 2*10+3010=3030, so later buttons get higher Z
				// values.
				b.SetZ(index*10+3010);
				b.SetVisible(true);
				// Inserting at the front keeps the list in reverse creation order, so Update
				// checks the newest button first.
				this.buttons.add(0,b);
				index++;
			}
		}
		waiting=true;
	}
	
	public void Update(){
		if(this.waiting){
			for(OButton b:buttons){
				if(b!=null){
					if(b.IsClick()){
						if(TempVar.IsButtonTwice==false){
							TempVar.data.System.SEClick.Play();
							choiceIndex=b.index;
							this.CloseChoice();
							// The return is required because CloseChoice disposes and clears the
							// list being iterated, and continuing the loop would touch a modified
							// ArrayList.
							return;
						}else{
							if(b.isMoved){
								TempVar.data.System.SEClick.Play();
								choiceIndex=b.index;
								this.CloseChoice();
								return;
							}else{
								// Only one button is armed at a time: arming this one disarms all
								// the others.
								b.isMoved=true;
								for(OButton bt:buttons){
									if(bt!=b)bt.isMoved=false;
								}
							}
						}
					}
					b.update();
				}
			}
		}
	}
}
