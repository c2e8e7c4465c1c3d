/*
 * Shows a game's detail text in a scrollable area that shares vertical drags with its parent.
 * SetMakeLayout must run before Init, because Init uses the stored context and looks up views
 * inside the layout that SetMakeLayout added. Init then sizes the ScrollView from the screen,
 * attaches onTouch and sets the text size. onTouch keeps the drag inside the ScrollView while it
 * can scroll and lets the parent take over at the top or bottom edge.
 */
package main.alone;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import main.box.MainActive;
import main.box.data.DRemberValue;
import main.box.root.GERootMethod;
import main.org_alone142959214331.R;

public class AGameDeatil extends RelativeLayout implements View.OnTouchListener {

    private LayoutInflater inflater;
    private Context mainContext;
    private TextView gameDetailText;
    private float downY = 0f;
    private ScrollView scrollView;

    public AGameDeatil(Context context) {
        super(context);
    }

    /**
     * 在加载图片之前列表的显示
     * 
     * @param layoutInflater
     *            listFatherView
     * @param context
     */
    public void SetMakeLayout(LayoutInflater layoutInflater, Context context) {
        mainContext = context; // 获取上下文
        inflater = layoutInflater; // 获取listFatherView
        // 获取要操作的布局文件为LinearLayout
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        LinearLayout rl = (LinearLayout) inflater.inflate(
                R.layout.box_control_game_detail, null).findViewById(
                R.id.game_detail_layout);
        // 讲定义好的布局文件添加到要操作的布局文件中
        this.addView(rl, rlp);
    }

    /**
     * 设置详情滚动区域的高度和文字大小
     */
    public void Init() {
        MainActive.Resolution(mainContext);
        scrollView = findViewById(R.id.b_c_scrollview_layout);
        if (scrollView != null) {
            // 根据屏幕高度设置滚动区域的高度
            ViewGroup.LayoutParams l = scrollView.getLayoutParams();
            // The height is the screen height minus 120 dp in pixels and the title bar height, the
            // same sum the comment list uses.
            l.height = DRemberValue.device.screenHeight - GERootMethod.dipTopx(120) - MainActive.heightTitle;
            Log.d("WEB", "HHHH:" + DRemberValue.device.screenHeight );
            Log.d("WEB", "MainActive.heightTitle:" + MainActive.heightTitle);
            Log.d("WEB", "l.height:" + l.height);
            scrollView.setLayoutParams(l);
            scrollView.setOnTouchListener(this);
        }
        gameDetailText = findViewById(R.id.b_c_game_detail);
        // Unlike scrollView, gameDetailText has no null check, so the inflated layout must contain
        // b_c_game_detail.
        gameDetailText.setTextSize(DRemberValue.device.frontSize);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // With ScrollType 1, the ScrollView takes the gesture from its parent at touch
                // down.
                if (MainActive.ScrollType==1) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Movements of 10 pixels or less from the touch-down point leave the interception
                // state as it was. A downward drag is released to the parent only when the scroll
                // offset is 0.
                float disY = event.getY() - downY;
                if( disY > 10){//向下滑
                    //判断在顶部
                    if (v.getScrollY() == 0) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else if(disY<-10){//向上滑
                    if (MainActive.ScrollType==1) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //判断在底部：内容高度减去视图高度等于滚动距离
                View view=scrollView.getChildAt(0);
                // At the bottom, the scroll offset equals the content height minus the view
                // height. For example, content of 1500 in a 1000 view gives 500. Uses scrollView, so
                // Init must have found the ScrollView.
                int off=view.getHeight()-v.getHeight();
                if (v.getScrollY()==off)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always gives interception back to the parent.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false lets the ScrollView scroll with the same event.
        return false;
    }

}
