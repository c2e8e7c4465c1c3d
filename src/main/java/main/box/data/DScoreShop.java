/*
 * Holds one shop or reward entry for display, filled by one of four constructors that each set a
 * different subset of fields: title, content, score, index and switch; content and type; title,
 * type and three boolean flags; or six award amounts plus their label strings. Fields the chosen
 * constructor does not set keep Java defaults (null, 0 or false). Accessors cover title, content,
 * score and index, and the three flags have their own setters.
 */
package main.box.data;

import java.util.List;

public class DScoreShop {

    public String mTitle;
    private String mContent;
    private int mScore;
    private String mIndex;
    private boolean mSwitch;
    public String mTtype;

    public boolean wanpu;
    public boolean dianru;
    public boolean rimei;


    public int award1;
    public int award2;
    public int award3;
    public int award4;
    public int award5;
    public int award6;

    public String awardS1;
    public String awardS2;
    public String awardS3;
    public String awardS4;
    public String awardS5;
    public String awardS6;
    public DScoreShop(String pTitle, String pContent, int pScore, String pIndex, boolean pSwitch,String pType){
        mTitle = pTitle;
        mContent = pContent;
        mScore = pScore;
        mIndex = pIndex;
        mSwitch = pSwitch;
        mTtype=pType;
    }
    /**
     * Sets only content and type, so title, score, index and the award fields stay at their
     * defaults.
     */
    public DScoreShop(String pContent,String pType,List<Integer> pChargeCount){
        mContent = pContent;
        mTtype=pType;
    }

    public DScoreShop(String pTitle,String pType,boolean w,boolean d,boolean r)
    {
        mTitle=pTitle;
        mTtype = pType;
        wanpu=w;dianru=d;rimei=r;
    }
    public  void setWanpu(boolean w)
    {
        wanpu=w;
    }
    public void setDianru(boolean d)
    {
        dianru=d;
    }
    public  void setRimei(boolean r) {
        rimei=r;
    }

    public DScoreShop(String ptitle,
                      int a1,int a2,int a3,int a4,int a5,int a6,String pType,String RMBsign)

    {
        mTitle=ptitle;
        award1=a1;
        award2=a2;
        award3=a3;
        award4=a4;
        award5=a5;
        award6=a6;
        // Each label is the currency sign, the amount with a fixed ".00", a newline and a fixed
        // caption; for example, RMBsign "¥" and a1 = 6 give "¥6.00" followed by the first caption.
        awardS1=RMBsign+a1+".00"+"\n"+"亲亲，么么哒  ";
        awardS2=RMBsign+a2+".00"+"\n"+"MM，靓靓靓   ";
        awardS3=RMBsign+a3+".00"+"\n"+"人美，心更美  ";
        awardS4=RMBsign+a4+".00"+"\n"+"天使，真美丽  ";
        awardS5=RMBsign+a5+".00"+"\n"+"宝宝，爱我嘛  ";
        awardS6=RMBsign+a6+".00"+"\n"+"土豪，感谢您  ";
        mTtype=pType;
    }

    public String getTitle(){
        return mTitle;
    }
    public String getContent(){
        return mContent;
    }
    public int getScore(){
        return mScore;
    }
    public String getIndex(){ return mIndex;}

    public void setTitle(String pTitle){
        mTitle = pTitle;
    }
    public void setContent(String pContent){
        mContent = pContent;
    }
    public void setScore(int pScore){
        mScore = pScore;
    }
    /**
     * This overload stores pIndex into mIndex rather than returning it.
     */
    public void getIndex(String pIndex){
        mIndex = pIndex;
    }
}
