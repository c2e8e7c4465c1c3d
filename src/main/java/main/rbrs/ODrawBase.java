/*
 * Serves as the base for drawable objects. It holds position, layer, size, opacity, zoom,
 * visibility and a Paint and Matrix created by Init. It also runs three timed transitions (fade,
 * slide and scale) that keep float accumulators and per-frame steps. update must be called once
 * per frame to advance them. On its last frame each transition sets its exact target value, so
 * rounding never leaves it short. A fade also ties visibility to opacity, so reaching zero hides
 * the object and rising above zero shows it again.
 */
package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.Hashtable;

public abstract class ODrawBase {
	public int x = 0;
	public int y = 0;
	public int z = 0;
	public int width = 1;
	public int height = 1;
	public int opacity = 255;
	public float zoom_x = 1.0f;
	public float zoom_y = 1.0f;
	public boolean visible = true;
	public Paint paint;
	protected Matrix matrix;
	protected Bitmap bitmap;
	protected int TextHeight;
	protected Paint.FontMetrics TextMetrics;
	protected OViewport viewport;
	protected Canvas g;
	public Hashtable<String, Object> e;

	// ---效果、过场相关参数
	protected int tempOpacity = 255;
	protected float tmpOpacity = 0;
	protected int endOpactiy = 0; // 最终值
	protected float diffO = 0; // 每桢变化固定值
	protected int fadeFrames = 0;// 需要的桢值
	protected float tmpX = 0; // 当前X值
	protected float tmpY = 0; // 当前Y值
	protected int endX = 0; // 最终值
	protected int endY = 0; // 最终Y值
	protected float diffX = 0; // 每桢变化固定值
	protected float diffY = 0; // 每桢变化固定值
	protected int slideFrames = 0;// 需要桢值
	protected float tmpZoomX = 0; // 当前缩放X值
	protected float tmpZoomY = 0; // 当前缩放Y值
	protected float endZoomX = 0.0f; // 最终值X
	protected float endZoomY = 0.0f; // 最终值Y
	protected float diffZoomX = 0; // 每桢固定变化值 X
	protected float diffZoomY = 0; // 每桢固定变化值 Y
	protected int scaleFrames = 0;

	public ODrawBase() {

	}

	/**
	 * Must run before paint, matrix or e are used; the text size and anti-alias setting come from
	 * the global TempVar data.
	 */
	public void Init() {
		paint = new Paint();
		matrix = new Matrix();
		e = new Hashtable<String, Object>();
		paint.setTextSize(TempVar.data.System.FontSize * TempVar.gm.FontZoom);
		TextMetrics = paint.getFontMetrics();
		TextHeight = OFont.GetHeight("|", paint);
		paint.setAntiAlias(TempVar.IsAntiAlias);
	}

	public ODrawBase SetXY(int xx, int yy) {
		x = xx;
		y = yy;
		return this;
	}

	public abstract void Dispose();

	/**
	 * CLEAR mode sets every pixel to transparent. A missing or recycled bitmap is left alone.
	 */
	public void Clear() {
		if (bitmap != null && !bitmap.isRecycled()) {
			Canvas c = new Canvas(bitmap);
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	public void update() {
		UpdateFade();
		UpdateScale();
		UpdateSlide();
	}

	/********* Tran Functions ***********/
	public boolean IsFading() {
		return fadeFrames > 0;
	}

	public boolean IsSliding() {
		return slideFrames > 0;
	}

	public boolean IsScaling() {
		return scaleFrames > 0;
	}

	public void StopTrans() {
		// Freezes each transition at its current value; StopToGoal below jumps to the targets
		// instead.
		fadeFrames = 0;
		slideFrames = 0;
		scaleFrames = 0;
	}

	public void StopToGoal() {
		if (fadeFrames > 0) {
			fadeFrames = 0;
			opacity = endOpactiy;
			visible = opacity > 0;
		}
		if (slideFrames > 0) {
			slideFrames = 0;
			x = endX;
			y = endY;
		}
		if (scaleFrames > 0) {
			scaleFrames = 0;
			zoom_x = endZoomX;
			zoom_y = endZoomY;
		}
	}

	public void Fade(int beginOpactiy, int endOpactiy, int frames) {
		if (frames <= 0) {
			opacity = endOpactiy;
			visible = opacity > 0;
		} else {
			fadeFrames = frames;
			this.endOpactiy = endOpactiy;
			// Example: Fade(0, 255, 5) gives a step of 51 per frame.
			diffO = (endOpactiy - beginOpactiy) / (float) frames;
			if (diffO == 0)
				diffO = 1;
			this.tmpOpacity = beginOpactiy;
			this.opacity = beginOpactiy;
		}
	}

	public void FadeTo(int endOpactiy, int frames) {
		Fade(this.opacity, endOpactiy, frames);
	}

	/**
	 * tmpOpacity is a float, so fractional steps add up: a step of 0.5 moves opacity by one every
	 * second frame.
	 */
	private void UpdateFade() {
		// Tracing Fade(0, 255, 5): opacity goes 51, 102, 153, 204, then the last frame sets 255
		// directly.
		if (fadeFrames > 0) {
			fadeFrames--;
			if (fadeFrames <= 0)
				this.opacity = endOpactiy;
			else {
				tmpOpacity += diffO;
				this.opacity = (int) tmpOpacity;
			}
			this.visible = this.opacity > 0;
		}
	}

	public void Slide(int beginX, int beginY, int endX, int endY, int frames) {
		if (frames <= 0) {
			x = endX;
			y = endY;
		} else {
			this.slideFrames = frames;
			this.endX = endX;
			this.endY = endY;
			// The float steps are truncated by the int casts in UpdateSlide. For Slide(0, 0, 10,
			// -5, 4), y goes -1, -2, -3 and then -5 on the last frame.
			diffX = (float) (this.endX - beginX) / frames;
			diffY = (float) (this.endY - beginY) / frames;
			tmpX = beginX;
			tmpY = beginY;
			x = beginX;
			y = beginY;
		}
	}

	public void SlideTo(int endX, int endY, int frames) {
		Slide(this.x, this.y, endX, endY, frames);
	}

	private void UpdateSlide() {
		if (slideFrames > 0) {
			slideFrames--;
			if (slideFrames <= 0) {
				this.x = endX;
				this.y = endY;
			} else {
				tmpX += diffX;
				tmpY += diffY;
				this.x = (int) tmpX;
				this.y = (int) tmpY;
			}
		}
	}

	/**
	 * A frames value of 0 or less applies the end zoom at once; zoom stays a float, so no rounding
	 * happens along the way.
	 */
	public void Scale(float beginFx, float beginFy, float endFx, float endFy,
			int frames) {
		if (frames <= 0) {
			zoom_x = endFx;
			zoom_y = endFy;
		} else {
			this.scaleFrames = frames;
			this.endZoomX = endFx;
			this.endZoomY = endFy;
			diffZoomX = (endZoomX - beginFx) / frames;
			diffZoomY = (endZoomY - beginFy) / frames;
			this.tmpZoomX = beginFx;
			this.tmpZoomY = beginFy;
			this.zoom_x = beginFx;
			this.zoom_y = beginFy;
		}
	}

	public void ScaleTo(float endFx, float endFy, int frames) {
		Scale(this.zoom_x, this.zoom_y, endFx, endFy, frames);
	}

	private void UpdateScale() {
		if (this.scaleFrames > 0) {
			scaleFrames--;
			if (scaleFrames <= 0) {
				this.zoom_x = endZoomX;
				this.zoom_y = endZoomY;
			} else {
				this.tmpZoomX += diffZoomX;
				this.tmpZoomY += diffZoomY;
				this.zoom_x = tmpZoomX;
				this.zoom_y = tmpZoomY;
			}
		}
	}
	/********* Tran Functions ***********/
}
