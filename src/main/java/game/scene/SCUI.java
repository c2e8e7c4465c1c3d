/*
 * Builds and runs a custom UI screen from the custom-UI definition selected by Build. Init runs
 * the definition's load event to completion, then turns each control entry into a button, text
 * sprite, number sprite, picture sprite or scrollbar. Every frame, update redraws controls whose
 * bound strings or variables changed, then runs the after event, then any running button event,
 * and only then polls buttons and bars. Build must run before Init, because Init reads the index
 * that Build stores.
 */
package game.scene;

import android.graphics.Bitmap;
import android.util.Log;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DCustomUIData;
import game.data.DCustomUiItem;
import game.interpreter.IMain;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OColor;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.OScrollbar;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/**
 * Scene for one custom UI, whose controls are kept in three lists that are drawn, refreshed and
 * disposed together.
 */
public class SCUI extends SBase {
    /**
     * Index into TempVar.data.System.Cuis, set by Build and read by Init.
     */
    private int uiIndex;
    private DCustomUIData data;

    /**
     * Set true at the start of Init and cleared once the controls have been created.
     */
    private boolean onLoad;

    /**
     * Runs the definition's loadEvent once, synchronously, inside Init.
     */
    private IMain onloadInter;
    /**
     * Runs the definition's afterEvent across frames; until it finishes, update skips button and
     * bar input.
     */
    private IMain loadingInter;


    /**
     * Text, number and picture controls; each sprite's e map holds the source item under "tag" and
     * what was last drawn under "text", which updateControl compares against to decide on a
     * redraw.
     */
    private List<OSprite> sprites;//无法点击，反而是bitmap
    private List<OButton> buttons;
    private List<OScrollbar> bars;

    /**
     * Depth given to the control being created; it starts at 10000 and goes up by one per control,
     * so each control gets a larger value than the one before it in data.controls.
     */
    private int zBase;

    public SCUI(int index){
        super(index);
    }

    @Override
    public void Build(Object config){
        // config must be an Integer, or the cast throws; the index is also copied to
        // TempVar.CUIFromIndex.
        uiIndex=(Integer)config;
        TempVar.CUIFromIndex=uiIndex;
    }

    /**
     * 初始化scene
     */
    @Override
    public void Init(){
        data=TempVar.data.System.Cuis[uiIndex];

        onLoad=true;

        zBase=10000;

        onloadInter=new IMain();
        onloadInter.JumpStory(data.loadEvent);
        onloadInter.isCui=true;
        loadingInter=new IMain();
        loadingInter.JumpStory(data.afterEvent);
        loadingInter.isCui=true;

        sprites=new ArrayList<OSprite>();
        buttons=new ArrayList<OButton>();
        bars=new ArrayList<OScrollbar>();

        //开始update loading event
        //直到完全update完成 然后开始update 正常event
        boolean done=false;
        // Busy-waits on the load event inside Init, so the controls below are built only after the
        // event's variable and string changes have taken effect.
        while (done==false){
            if(onloadInter.IsFinish()){
                done=true;
            }else{
                onloadInter.Update();
            }
        }



        if(onLoad){
            //加载控件
            for(DCustomUiItem c:data.controls){
                loadControls(c);
                zBase++;
            }
            onLoad=false;
        }
    }

    /**
     * Creates one control from its item and adds it to the matching list, chosen by c.type: 0
     * button, 1 text, 2 variable value, 3 picture, 4 scrollbar. Any other type adds nothing.
     */
    private void loadControls(DCustomUiItem c) {
        switch (c.type){
            case 0:
                //button
                int i=0;
                // With isUserIndex the button id comes from a variable and is one-based, so a
                // variable holding 3 selects Buttons[2].
                if(c.isUserIndex){
                    i=TempVar.system.vars.GetVar(c.index)-1;
                }else{
                    i=c.index;
                }

                try{
                    // An index of -1 (a variable holding 0) maps to the last button; with 5
                    // buttons it selects Buttons[4]. Any other out-of-range index throws, and the
                    // catch below skips the control.
                    if(i==-1){
                        i=TempVar.data.System.Buttons.length-1;
                    }

                    DButton db=TempVar.data.System.Buttons[i];
                    OButton b=new OButton(db.image01+"",db.image02+"");
                    int[] point=GetControlPoint(c);
                    b.SetX(point[0]);
                    b.SetY(point[1]);
                    b.index=i;
                    // The item is kept in tag so updateControl and updateButton can read its
                    // position, index and events later.
                    b.tag=c;
                    b.SetVisible(true);
                    b.SetZ(zBase);
                    buttons.add(b);


                }catch (Exception e){
                   e.printStackTrace();
                }




                break;
            case 1:
                //文本
                OSprite s=new OSprite();

                int dx=0;
                int dy=0;
                // Width of the whole string as one line; forced line breaks only lower the text,
                // they never widen the bitmap.
                int width=TempVar.gm.font.GetWidth(TempVar.system.string.GetString(c.index));
                int length=TempVar.system.string.GetString(c.index).split("").length;
                int height=TempVar.data.System.FontSize;
                // The height reserves one font line per character plus 5 px, so any number of
                // breaks fits; a 4-character string at FontSize 20 gives 20*4+5 = 85 px.
                s.SetBitmap(Bitmap.createBitmap(width+5,(height*length)+5, Bitmap.Config.ARGB_4444));
                OColor color=c.color;
                String st=CMessage.TextAnalysis(TempVar.system.string.GetString(c.index));
                // Draws the processed text one character at a time, keeping the pen position in dx
                // and dy and the current colour in color.
                while (st.length()>0){

                    String smin=st.substring(0,1);
                    st=st.substring(1,st.length());
                    char cm=smin.toCharArray()[0];

                    // A character with code 200 starts a new line: dy goes down one line height
                    // and dx returns to 0.
                    if(cm==200){

                        dy=dy+height;
                        dx=0;
                        continue;
                    }
                    else if(cm==202){
                        //[0]是颜色ID,[1]是没有代码的字符串
                        String[] s1=CMessage.TextToTemp(st,"[","]","\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]");
                        st=s1[1];
                        color=new OColor(s1[0]);
                        continue;
                    }
                    int w=TempVar.gm.font.GetWidth(smin);
                    s.paint.setTextSize(TempVar.data.System.FontSize);

                    if(TempVar.IsUserBitmapFont){

                        s.DrawText(smin,dx,dy,color);
                    }else{
                        // With the system font, the text is drawn height/3-3 px higher, so at
                        // height 24 it moves up 5 px.
                        s.DrawText(smin,dx,dy-height/3+3,color,height);
                    }
                    dx+=w;

                }

                s.visible=true;

                int[] points=GetControlPoint(c);
                s.x=points[0];
                s.y=points[1];
                s.e.put("tag",c);
                // Stores the raw string rather than the processed text, because updateControl
                // compares the raw string to spot changes.
                s.e.put("text",
                        TempVar.system.string.GetString(c.index));
                s.SetLevel(zBase);
                sprites.add(s);
                break;
            case 2:
                OSprite sv=new OSprite();
                // isUserIndex selects a picture-number font named by image1; an empty image1 falls
                // back to drawing the value as text.
                boolean isPic=c.isUserIndex;
                if(isPic){
                    //判断字符串id合法
                    if(c.image1.length()<=0){
                        isPic=false;
                    }
                }
                if(!isPic){
                    int w=TempVar.gm.font.GetWidth(""+TempVar.system.vars.GetVar(c.index));
                    int h=TempVar.data.System.FontSize;
                    Log.d("WEB",""+w+""+h);
                    // The bitmap is twice the value's measured width, which leaves room if the
                    // drawn text comes out wider than GetWidth reports.
                    sv.SetBitmap(Bitmap.createBitmap(w*2,h, Bitmap.Config.ARGB_8888));
                    sv.paint.setTextSize(TempVar.data.System.FontSize);
                    if(TempVar.IsUserBitmapFont){

                        sv.DrawText(""+TempVar.system.vars.GetVar(c.index),0,0,c.color);
                    }else{
                        sv.DrawText(""+TempVar.system.vars.GetVar(c.index),0,-(h/3)+3,c.color,h);
                    }

                }else{
                    // If the picture font fails to load, the exception is printed and the sprite
                    // is still added, without a bitmap or a "font" entry.
                    try {
                        OFont f=new OFont(c.image1);
                        int w=f.GetNumWidth(TempVar.system.vars.GetVar(c.index));
                        int h=f.GetNumHeight();
                        Log.d("WEB",""+w+""+h);
                        sv.SetBitmap(Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888));
                        sv.DrawNumber(f,TempVar.system.vars.GetVar(c.index),0,0);
                        // The font is kept so updateControl can redraw new values with it and
                        // dispose can release its number images.
                        sv.e.put("font",f);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                sv.visible=true;

                int[] valuePoint=GetControlPoint(c);
                sv.x=valuePoint[0];
                sv.y=valuePoint[1];
                sv.e.put("tag",c);
                // Stored as an Integer; updateControl casts it back to compare with the variable's
                // current value.
                sv.e.put("text",TempVar.system.vars.GetVar(c.index));
                sv.SetLevel(zBase);

                sprites.add(sv);

                break;
            case 3:
                OSprite sp=new OSprite();
                // The file name comes from a string variable when isUserString is set, otherwise
                // from image1, and is resolved under Graphics/Other/.
                String path="Graphics/Other/"+(c.isUserString?TempVar.system.string.GetString(c.stringIndex):c.image1);
                // Collapses doubled separators, so a name with a leading slash still gives a
                // single "/".
                path=path.replace("//","/");
                path=path.replace("\\\\","/");
                Log.d("",path);
                sp.SetBitmap(OBitmap.LoadBitamp(path));
                sp.visible=true;

                int[] picturePoint=GetControlPoint(c);
                sp.x=picturePoint[0];
                sp.y=picturePoint[1];
                sp.e.put("tag",c);
                sp.e.put("text",path);
                sp.SetLevel(zBase);

                sprites.add(sp);


                break;
            case 4:
                // The bar's value and maximum are read from the variables c.index and c.maxIndex.
                OScrollbar bar=new OScrollbar(c.image1,c.image2,TempVar.system.vars.GetVar(c.index),TempVar.system.vars.GetVar(c.maxIndex),false);
                int[] barPoint=GetControlPoint(c);
                bar.SetX(barPoint[0]);
                bar.SetY(barPoint[1]);
                bar.SetVisible(true);
                bar.SetZ(zBase);
                bar.tag=c;
                bars.add(bar);
                break;
        }
    }

    /**
     * Returns {x, y} for an item. With isUserVar, c.x and c.y are variable ids, so c.x = 3 places
     * the control at the value of variable 3; otherwise they are pixel coordinates.
     */
    public int[] GetControlPoint(DCustomUiItem c){
        int[] point= new int[2];
        point[0]=c.isUserVar? TempVar.system.vars.GetVar(c.x):c.x;
        point[1]=c.isUserVar? TempVar.system.vars.GetVar(c.y):c.y;
        return point;
    }

    /**
     * 更新场景
     */
    @Override
    public void update() {
        // Runs before the event checks below, so controls follow variable and string changes even
        // while an event is running.
        updateControl();
        updateClose();
        // Events run one at a time: the after event first, then any button event, and input is
        // read only once both are done.
        if(!loadingInter.IsFinish()){
            loadingInter.Update();
            return;
        }
        if(buttonInter!=null){
            if(!buttonInter.IsFinish()){
                buttonInter.Update();
                return;
            }else{
                // Cleared once finished, so updateButton can accept a new click.
                buttonInter=null;
            }
        }
        updateButton();
        updateBar();

    }

    /**
     * Brings every control in line with the current data: buttons change image when their resolved
     * index changes, sprites redraw only when their stored "text" differs from the current value,
     * and every control is moved to its current point.
     */
    public void updateControl() {
        for(OButton b:buttons){
            DCustomUiItem c=(DCustomUiItem) b.tag;
            int i=0;
            if(c.isUserIndex){
                i=TempVar.system.vars.GetVar(c.index)-1;
            }else{
                i=c.index;
            }
            try {
                if(i==-1){
                    i=TempVar.data.System.Buttons.length-1;
                }
                // Reloads the button images only when the resolved index changed, not every frame.
                if(i!=b.index){
                    DButton db=TempVar.data.System.Buttons[i];
                    b.SetBitmap(db.image01+"",db.image02+"");
                    b.index=i;
                    b.SetVisible(true);
                }
                int[] point=GetControlPoint(c);
                b.SetX(point[0]);
                b.SetY(point[1]);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        for(OSprite s:sprites){
            DCustomUiItem c=(DCustomUiItem)s.e.get("tag");
            if(c.type==1){
                //比较文字是不是一样
                String current=TempVar.system.string.GetString(c.index);
                String drawn=(String) s.e.get("text");
                if(!current.equals(drawn)){
                    s.SetBitmap(null);
                    int dx=0;
                    int dy=0;
                    // Unlike Init, this path scales width and line height by TempVar.zoomScene and
                    // takes the height from the font's "|" glyph instead of FontSize.
                    int width=(int)(TempVar.gm.font.GetWidth(TempVar.system.string.GetString(c.index))*TempVar.zoomScene);
                    int length=TempVar.system.string.GetString(c.index).split("").length;
                    int height=(int)(TempVar.gm.font.GetHeight("|")*TempVar.zoomScene);
                    s.SetBitmap(Bitmap.createBitmap(width+5,(height*length)+5, Bitmap.Config.ARGB_4444));
                    OColor color=c.color;
                    String st=CMessage.TextAnalysis(TempVar.system.string.GetString(c.index));
                    while (st.length()>0){
                        String smin=st.substring(0,1);
                        st=st.substring(1,st.length());
                        char cm=smin.toCharArray()[0];

                        if(cm==200){

                            dy=dy+height;
                            dx=0;
                            continue;
                        }
                        else if(cm==202){
                            //[0]是颜色ID,[1]是没有代码的字符串
                            String[] s1=CMessage.TextToTemp(st,"[","]","\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]");
                            st=s1[1];
                            color=new OColor(s1[0]);
                            continue;
                        }
                        int w=TempVar.gm.font.GetWidth(smin);
                        s.paint.setTextSize(TempVar.data.System.FontSize);
                        if(TempVar.IsUserBitmapFont){
                            s.DrawText(smin,dx,dy ,color);
                        }else{
                            s.DrawText(smin,dx,dy-TempVar.data.System.FontSize/3+3,color,TempVar.data.System.FontSize);
                        }
                        dx+=w;

                    }
                    s.e.put("text",TempVar.system.string.GetString(c.index));
                }

            }else if(c.type==2){
                int current=TempVar.system.vars.GetVar(c.index);
                int drawn=(Integer)s.e.get("text");
                if(current!=drawn){
                    s.SetBitmap(null);
                    boolean isPic=c.isUserIndex;
                    if(isPic){
                        //判断字符串id合法
                        if(c.image1.length()<=0 || s.e.get("font")==null){
                            isPic=false;
                        }
                    }
                    if(!isPic){
                        int w=TempVar.gm.font.GetWidth(""+TempVar.system.vars.GetVar(c.index));
                        int h=TempVar.gm.font.GetHeight(""+TempVar.system.vars.GetVar(c.index));
                        s.SetBitmap(Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888));
                        s.paint.setTextSize(TempVar.data.System.FontSize);
                        s.DrawText(""+TempVar.system.vars.GetVar(c.index),0,0,c.color);

                    }else{
                        OFont f=(OFont)s.e.get("font");
                        int w=f.GetNumWidth(TempVar.system.vars.GetVar(c.index));
                        int h=f.GetNumHeight();
                        s.SetBitmap(Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888));
                        s.DrawNumber(f,TempVar.system.vars.GetVar(c.index),0,0);
                    }
                    s.e.put("text",TempVar.system.vars.GetVar(c.index));
                }

            }else if (c.type==3){
                String path="Graphics/Other/"+(c.isUserString?TempVar.system.string.GetString(c.stringIndex):c.image1);
                path=path.replace("//","/");
                path=path.replace("\\\\","/");
                String drawn=(String) s.e.get("text");
                if(!path.equals(drawn)){
                    s.SetBitmap(null);
                    s.SetBitmap(OBitmap.LoadBitamp(path));
                    s.e.put("text",path);
                }
            }
            int[] point=GetControlPoint(c);
            s.x=point[0];
            s.y=point[1];

        }

        for(OScrollbar b:bars){
            DCustomUiItem c=(DCustomUiItem) b.tag;
            int[] point=GetControlPoint(c);

            // Bars are resynced here every frame, even while events block updateBar.
            b.SetValue(TempVar.system.vars.GetVar(c.index),TempVar.system.vars.GetVar(c.maxIndex));
            b.moveBar();
            b.SetX(point[0]);
            b.SetY(point[1]);

        }

    }

    public void updateBar(){
        for(OScrollbar b:bars){
            if(b!=null){
                DCustomUiItem c=(DCustomUiItem) b.tag;
                b.SetValue(TempVar.system.vars.GetVar(c.index),TempVar.system.vars.GetVar(c.maxIndex));
                b.moveBar();

            }
        }

    }

    /**
     * Starts the clicked button's event; update then runs it each frame and blocks further clicks
     * until it finishes.
     */
    public void cmdButton(DCustomUiItem c){
        buttonInter= new IMain();
        buttonInter.isCui=true;
        buttonInter.JumpStory(c.events);

    }

    private IMain buttonInter;

    /**
     * 销毁场景
     */
    @Override
    public void dispose() {
        // Releases all three lists and clears them, so the scene holds no controls afterwards.
        for(OButton b:buttons){
            if(b!=null){
                b.Dispose();
            }
        }
        for(OSprite s:sprites){
            if(s!=null){
                s.Dispose();
                // Number sprites also release the images of their picture font.
                if(s.e.get("font")!=null){
                    ((OFont)s.e.get("font")).DisposeNum();
                }

            }
        }

        for(OScrollbar b:bars){
            if(b!=null){
                b.Dispose();

            }
        }

        buttons.clear();
        sprites.clear();
        bars.clear();

    }

    public void updateClose() {

        // The back button closes the UI only when the definition's isKeyExit is set, replacing the
        // current scene with a new SGame.
        if(OInput.BackButton){
            if(data.isKeyExit){
                this.dispose();
                TempVar.scene= new SGame();
            }
        }
    }

    public void updateButton() {

        for(OButton b:buttons){
            if(b!=null){
                b.update();
                // Stops at the first clicked button, so at most one button event starts per frame.
                if(b.IsClick()){
                    cmdButton((DCustomUiItem)b.tag);
                    break;
                }
            }

        }


    }
}
