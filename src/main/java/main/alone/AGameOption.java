/*
 * Settings screen for the alone game. It copies the TempVar option flags into checkboxes and
 * offers two popups, one to pick among four read speeds and one to set font zoom with a seek bar.
 * Every change is written back to TempVar, persisted with DBox.Write and, for most options,
 * reported as a TCAgent event. SetMakeLayout must run before Init, since Init uses the stored
 * inflater and MainAlone and fills the lists created there. Init finds its views through
 * mainAlone.findViewById, so this view must already be part of that activity's layout.
 */
package main.alone;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DBox;
import main.box.data.DRemberValue;
import main.box.root.GERootMethod;
import main.org_alone142959214331.R;
import main.rbrs.OColor;
import main.rbrs.TempVar;

public class AGameOption extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LayoutInflater inflater;
    private MainAlone mainAlone;
    private RelativeLayout readSpeed;
    private RelativeLayout fontZoom;
    private PopupWindow popRead, popFont;
    private View readSpeedLayout, fontZoomLayout;
    /**
     * Filled in row order, 0 to 3, so a list index equals the read speed value that
     * ReadSpeedSelect stores.
     */
    private List<TextView> readSpeedTexts;
    private List<ImageView> readSpeedImages;
    private SeekBar fontSeekBar;
    /**
     * fontZoomText shows the percentage inside the popup, and fontZoomT shows it on the settings
     * row. Both are updated together.
     */
    private TextView fontZoomText;// list
    private TextView fontZoomT;
    private ImageView readSpeedImage0, readSpeedImage1, readSpeedImage2, readSpeedImage3;
    private TextView readSpeedText0, readSpeedText1, readSpeedText2, readSpeedText3;
    private TextView userName;

    public AGameOption(Context context) {
        super(context);
    }

    public void SetMakeLayout(LayoutInflater layoutInflater, MainAlone main) {
        readSpeedTexts = new ArrayList<TextView>();
        readSpeedImages = new ArrayList<ImageView>();
        inflater = layoutInflater;
        mainAlone = main;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);// 框架布局调用的控件首先要给参数
        LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.alone_gameoption, null)
                .findViewById(R.id.a_gameoptionlayout);
        addView(rl, layoutParams);
    }

    public void Init() {
        // Reports entry into the settings screen as a TCAgent event.
        TCAgent.onEvent(mainAlone, "进入游戏设置", "游戏设置界面");
        userName = mainAlone.findViewById(R.id.get_username);
        userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons pass null listeners, so either one just dismisses the dialog that
                // shows the stored username.
                new AlertDialog.Builder(mainAlone).setTitle("用户名").setMessage(DRemberValue.device.username).setPositiveButton("确定", null)
                        .setNegativeButton("取消", null).show();
            }
        });
        readSpeedLayout = inflater.inflate(R.layout.pop_read_speed_dialog, null);
        fontZoomLayout = inflater.inflate(R.layout.pop_font_size_setting_dialog, null);
        // The fixed width of 300 px is matched by the x offset in onClick, so the popup's right
        // edge lines up with the screen margin.
        popRead = new PopupWindow(readSpeedLayout, 300, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置背景
        popRead.setBackgroundDrawable(new BitmapDrawable());
        // 点击外面popwindow消失
        popRead.setOutsideTouchable(true);
        // 设置可触摸
        popRead.setTouchable(true);
        // 获取焦点,点击屏幕其他地方弹出框消失
        popRead.setFocusable(true);
        // 设置动画
        popRead.setAnimationStyle(R.style.popwin_anim_style);
        // A width of screen width minus 20 dp, shown at x of 10 dp, leaves equal margins on both
        // sides.
        popFont = new PopupWindow(fontZoomLayout, DRemberValue.device.width - GERootMethod.dipTopx(20), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置背景
        popFont.setBackgroundDrawable(new BitmapDrawable());
        // 点击外面popwindow消失
        popFont.setOutsideTouchable(true);
        popFont.setFocusable(true);
        // 设置动画
        popFont.setAnimationStyle(R.style.popwin_anim_style);
        // Runs before the TempVar flags are copied into the checkboxes below.
        DBox.Read();
        // Each checkbox gets its value before its listener is attached, so restoring state here
        // does not trigger onCheckedChanged, its events or DBox.Write.
        mainAlone.findViewById(R.id.a_gameoptionback).setOnClickListener(this);
        ((CheckBox) mainAlone.findViewById(R.id.o_check1)).setChecked(TempVar.IsAntiAlias);
        ((CheckBox) mainAlone.findViewById(R.id.o_check1)).setOnCheckedChangeListener(this);
        ((CheckBox) mainAlone.findViewById(R.id.o_check2)).setChecked(!TempVar.IsUserBitmapFont);// 使用逻辑取反
        ((CheckBox) mainAlone.findViewById(R.id.o_check2)).setOnCheckedChangeListener(this);
        ((CheckBox) mainAlone.findViewById(R.id.o_check4)).setChecked(TempVar.IsButtonTwice);
        ((CheckBox) mainAlone.findViewById(R.id.o_check4)).setOnCheckedChangeListener(this);
        ((CheckBox) mainAlone.findViewById(R.id.o_check5)).setChecked(TempVar.IsHeightAntiAnias);
        ((CheckBox) mainAlone.findViewById(R.id.o_check5)).setOnCheckedChangeListener(this);
        readSpeed = mainAlone.findViewById(R.id.a_set_readspeed);
        fontZoom = mainAlone.findViewById(R.id.a_set_fontsize);
        fontZoomT = mainAlone.findViewById(R.id.a_set_font_zoom);
        readSpeed.setOnClickListener(this);
        fontZoom.setOnClickListener(this);
        // All four read speed rows send their clicks to onClick, which maps p_readsN to
        // ReadSpeedSelect(N).
        if (readSpeedLayout != null) {
            readSpeedLayout.findViewById(R.id.p_reads0).setOnClickListener(this);
            readSpeedLayout.findViewById(R.id.p_reads1).setOnClickListener(this);
            readSpeedLayout.findViewById(R.id.p_reads2).setOnClickListener(this);
            readSpeedLayout.findViewById(R.id.p_reads3).setOnClickListener(this);
            readSpeedText0 = readSpeedLayout.findViewById(R.id.p_readst0);
            readSpeedText1 = readSpeedLayout.findViewById(R.id.p_readst1);
            readSpeedText2 = readSpeedLayout.findViewById(R.id.p_readst2);
            readSpeedText3 = readSpeedLayout.findViewById(R.id.p_readst3);
            readSpeedTexts.add(readSpeedText0);
            readSpeedTexts.add(readSpeedText1);
            readSpeedTexts.add(readSpeedText2);
            readSpeedTexts.add(readSpeedText3);
            readSpeedImage0 = readSpeedLayout.findViewById(R.id.p_readsi0);
            readSpeedImage1 = readSpeedLayout.findViewById(R.id.p_readsi1);
            readSpeedImage2 = readSpeedLayout.findViewById(R.id.p_readsi2);
            readSpeedImage3 = readSpeedLayout.findViewById(R.id.p_readsi3);
            readSpeedImages.add(readSpeedImage0);
            readSpeedImages.add(readSpeedImage1);
            readSpeedImages.add(readSpeedImage2);
            readSpeedImages.add(readSpeedImage3);
        }
        if (fontZoomLayout != null) {
            fontSeekBar = fontZoomLayout.findViewById(R.id.p_font_seekbar);
            fontZoomText = fontZoomLayout.findViewById(R.id.p_font_zoom);
            // Progress maps to a percentage through getPer, so progress 40 becomes 120% and a
            // FontZoom of 1.2. Dragging only updates the two labels, and the value is stored and
            // written only when the touch ends.
            fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // This float shadows the outer fontZoom row view inside the listener.
                float fontZoom;

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.d("WEB", "onStopTrackingTouch:");
                    fontZoom = getPer(seekBar.getProgress()) / 100f;
                    TempVar.FontZoom = fontZoom;
                    DBox.Write();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    Log.d("WEB", "onStartTrackingTouch:");
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fontZoomText != null) {
                        fontZoomText.setText(getPer(progress) + "%");
                        fontZoomT.setText(getPer(progress) + "%");
                        fontZoom = getPer(progress) / 100f;
                    }
                }
            });
        }
        // A stored zoom of 1.0 gives 100% and seek bar progress 20. A zoom of 0 is treated as 80%,
        // so the bar starts at progress 0.
        int zoomPercent = (int) (TempVar.FontZoom * 100);
        if (zoomPercent == 0) {
            zoomPercent = 80;
        }
        this.fontSeekBar.setProgress(zoomPercent - 80);
        fontZoomText.setText(zoomPercent + "%");
        fontZoomT.setText(zoomPercent + "%");
        // The font size row is disabled while the bitmap font is in use, matching the toggle in
        // onCheckedChanged.
        if (TempVar.IsUserBitmapFont) {
            fontZoom.setEnabled(false);
        }
        // Restores the highlighted speed row. This also calls DBox.Write, so Init always persists
        // the settings once.
        ReadSpeedSelect(TempVar.ReadSpeed);
    }

    /**
     * Seek bar progress is an offset from a minimum of 80%.
     */
    private int getPer(int progress) {
        return progress + 80;
    }

    /**
     * speedIndex is an index from 0 to 3 into the four read speed rows; only the matching row
     * is orange with its icon visible, and its text is copied to a_set_speed_text.
     */
    private void ReadSpeedSelect(int speedIndex) {
        // 根据选中的值高亮对应文字并显示其前面的图标
        for (int k = 0; k < readSpeedTexts.size(); k++) {
            if (speedIndex == k) {
                // With a speedIndex outside 0 to 3, no row matches: every text stays black, every
                // icon is hidden and a_set_speed_text keeps its old value, yet the index is still
                // stored.
                readSpeedTexts.get(k).setTextColor(new OColor(255, 139, 62).GetColor());
                ((TextView) mainAlone.findViewById(R.id.a_set_speed_text)).setText(readSpeedTexts.get(k).getText().toString());
            } else {
                readSpeedTexts.get(k).setTextColor(Color.BLACK);
            }
        }
        for (int m = 0; m < readSpeedImages.size(); m++) {
            if (speedIndex == m) {
                readSpeedImages.get(m).setVisibility(View.VISIBLE);
            } else {
                readSpeedImages.get(m).setVisibility(View.INVISIBLE);
            }
        }
        // 然后给readSpeed
        TempVar.ReadSpeed = speedIndex;
        DBox.Write();
    }

    /**
     * Only the y coordinate is kept. SetPopPos ignores x, because both popups choose their own
     * horizontal position.
     */
    private int pop_y;

    private void SetPopPos(int x, int y) {

        this.pop_y = y;

    }

    public void onClick(View v) {
        if (v.getId() == R.id.a_gameoptionback) {
            // Closes the most recently registered activity and removes it from
            // TempVar.allActivities. This expects the list to be nonempty.
            TempVar.allActivities.get(TempVar.allActivities.size() - 1).finish();
            TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
        }
        if (v.getId() == R.id.a_set_readspeed) {
            int[] location = new int[2];
            readSpeed.getLocationOnScreen(location);
            // 控件左上角的x轴和y轴坐标都获取到了
            // 然后调用的时候需要让弹出框向左偏移设定的距离
            SetPopPos(location[0], location[1]);// 设置的时候用parent的框架表示坐标
            // x is the screen width minus 10 dp minus the popup's 300 px width: with a width of
            // 1080 and dipTopx(10) returning 30, x is 750. y places the popup one row height below
            // the row's top.
            popRead.showAtLocation(readSpeedLayout, Gravity.NO_GRAVITY, DRemberValue.device.width - GERootMethod.dipTopx(10) - 300, pop_y + readSpeed.getHeight());

            // 最后一个变量是弹出框距离顶部的距离
        }
        if (v.getId() == R.id.a_set_fontsize) {
            // 弹出字体设置界面弹出框延X轴偏移
            int[] location = new int[2];
            fontZoom.getLocationOnScreen(location);
            // 控件左上角的x轴和y轴坐标都获取到了
            SetPopPos(location[0], location[1]);// 设置的时候用parent的框架表示坐标
            // The font popup sits 10 dp from the left edge, matching the width it was built with.
            popFont.showAtLocation(fontZoomLayout, Gravity.NO_GRAVITY, GERootMethod.dipTopx(10), pop_y + readSpeed.getHeight());
        }
        if (v.getId() == R.id.p_reads1) {
            ReadSpeedSelect(1);
        }
        if (v.getId() == R.id.p_reads2) {
            ReadSpeedSelect(2);
        }
        if (v.getId() == R.id.p_reads3) {
            ReadSpeedSelect(3);
        }
        if (v.getId() == R.id.p_reads0) {
            ReadSpeedSelect(0);
        }

    }

    /**
     * Each branch stores its flag in TempVar, and every call ends with DBox.Write.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.o_check1) {
            TempVar.IsAntiAlias = isChecked;
            TCAgent.onEvent(mainAlone, "抗锯齿", TempVar.IsAntiAlias + "");
            // Turning off anti-aliasing while high anti-aliasing is on clears both flags. The
            // setChecked(false) on o_check5 fires this listener again for that box.
            if (!isChecked && TempVar.IsHeightAntiAnias) {
                ((CheckBox) mainAlone.findViewById(R.id.o_check1)).setChecked(false);
                ((CheckBox) mainAlone.findViewById(R.id.o_check5)).setChecked(false);
                TempVar.IsAntiAlias = false;
                TempVar.IsHeightAntiAnias = false;
                TCAgent.onEvent(mainAlone, "抗锯齿和高级抗锯齿", TempVar.IsAntiAlias + "");
            }

        }
        if (buttonView.getId() == R.id.o_check2) {
            // The box is inverted: checked means the system font, so IsUserBitmapFont is stored as
            // the opposite and the font size row is enabled only when it is checked.
            TempVar.IsUserBitmapFont = !isChecked;// 逻辑取反
            TCAgent.onEvent(mainAlone, "使用系统字体", !TempVar.IsUserBitmapFont + "");
            if (!TempVar.IsUserBitmapFont) {
                fontZoom.setEnabled(true);
            } else {
                fontZoom.setEnabled(false);
            }
        }
        if (buttonView.getId() == R.id.o_check3) {
            TempVar.IsZoom = isChecked;
            TCAgent.onEvent(mainAlone, "全屏游戏", TempVar.IsZoom + "");
        }
        if (buttonView.getId() == R.id.o_check4) {
            TempVar.IsButtonTwice = isChecked;
            TCAgent.onEvent(mainAlone, "按钮双击", TempVar.IsButtonTwice + "");
        }
        if (buttonView.getId() == R.id.o_check5) {
            TempVar.IsHeightAntiAnias = isChecked;
            TCAgent.onEvent(mainAlone, "高级抗锯齿", TempVar.IsHeightAntiAnias + "");
            // Checking high anti-aliasing also checks plain anti-aliasing. If that box was
            // unchecked, this runs the o_check1 branch and sets IsAntiAlias, so the high setting
            // always comes with the plain one.
            if (isChecked) {
                ((CheckBox) mainAlone.findViewById(R.id.o_check1)).setChecked(true);
            }
        }
        DBox.Write();
    }

}
