/*
 * Custom view drawing a horizontal row of round dots with one filled dot that bounces end to end.
 * A Handler-posted runnable advances the filled index every 300 ms and invalidates, and onDraw
 * paints from the current index. onMeasure takes the width from its parent and sets the height to
 * one dot diameter plus vertical padding.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

    private Paint activePaint;
    private Paint inactivePaint;
    private Handler handler;
    /**
     * Index of the filled dot. It is -1 right after a reset, so no dot is filled until the
     * animator first runs.
     */
    private int activeDot;
    private float dotRadius;
    /**
     * Gap in pixels between neighbouring dot edges.
     */
    private int dotSpacing;
    private int dotCount;
    /**
     * Step for the next tick: +1 moves right, -1 moves left.
     */
    private int direction;
    private Runnable animator;
    /**
     * Measured size from onMeasure; onDraw centres the row using it.
     */
    private int width;
    private int height;

    /**
     * Each constructor repeats the same setup. new Handler() binds to the creating thread's
     * Looper, so the view must be built on a looper thread such as the UI thread.
     */
    public DotsProgressBar(Context context) {

        super(context);
        this.activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handler = new Handler();
        this.activeDot = 0;
        this.dotSpacing = 7;
        this.dotCount = 6;
        this.direction = 1;
        this.animator = new DotsAnimator();
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handler = new Handler();
        this.activeDot = 0;
        this.dotSpacing = 7;
        this.dotCount = 6;
        this.direction = 1;
        this.animator = new DotsAnimator();
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handler = new Handler();
        this.activeDot = 0;
        this.dotSpacing = 7;
        this.dotCount = 6;
        this.direction = 1;
        this.animator = new DotsAnimator();
        initPaints(context);
    }

    /**
     * Radius is 8 px. Construction ends by starting the animation.
     */
    private void initPaints(Context context) {

        this.dotRadius = 8.0F;
        this.activePaint.setStyle(Paint.Style.FILL);
        this.activePaint.setColor(Color.parseColor("#000000"));
        this.inactivePaint.setStyle(Paint.Style.FILL);
        this.inactivePaint.setColor(Color.parseColor("#F0E8D0"));
        resetAnimation();
    }

    /**
     * Removing the callback first keeps a single chain. Starting from -1, the next tick lands on
     * 0, or on 1 if the direction was -1, because -2 bounces.
     */
    public void resetAnimation() {

        this.activeDot = -1;
        this.handler.removeCallbacks(this.animator);
        this.handler.post(this.animator);
    }

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Diameter of one dot.
        float dotWeight = dotRadius * 2;
        float dotsWeight = dotWeight * this.dotCount;
        float spacingWeight = (this.dotCount - 1) * this.dotSpacing;
        // dotX is the centre x of the first dot. For example, width 300 with 6 dots gives (300 - 96
        // - 35) / 2 + 8 = 92.5.
        float dotX = (this.width - dotsWeight - spacingWeight) / 2.0F + this.dotRadius;

        // Integer division, so an odd height centres half a pixel high. For example, 17 gives 8.
        float centerY = this.height / 2;
        for (int i = 0; i < this.dotCount; i++) {
            Paint dotPaint;
            if (i == this.activeDot) {
                dotPaint = this.activePaint;
            } else {
                dotPaint = this.inactivePaint;
            }
            canvas.drawCircle(dotX, centerY, dotRadius, dotPaint);
            // Advances one diameter plus the gap. With the defaults, centres are 23 px apart.
            dotX += this.dotRadius * 2 + this.dotSpacing;
        }

    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        // The cast applies to dotRadius before doubling, giving 16 plus top and bottom padding.
        this.height = (int) this.dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(this.width, this.height);
    }

    /**
     * A detached view stops its animation.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacks(this.animator);
    }

    /**
     * Takes effect on the next draw and tick. An active index past the new end bounces back on the
     * next tick.
     */
    public void setDotsCount(int i) {
        this.dotCount = i;
    }

    class DotsAnimator implements Runnable {
        DotsAnimator() {
        }

        public void run() {

            // With 6 dots the index runs 0..5, then 4 down to 0, then back up from 1. With 1 dot
            // it stays at 0. With 0 dots it stays at 0, but nothing is drawn.
            DotsProgressBar.this.activeDot = DotsProgressBar.this.activeDot + DotsProgressBar.this.direction;
            if (DotsProgressBar.this.activeDot < 0) {
                DotsProgressBar.this.activeDot = 1;
                DotsProgressBar.this.direction = 1;
            } else if (DotsProgressBar.this.activeDot > DotsProgressBar.this.dotCount - 1) {
                if (DotsProgressBar.this.dotCount - 2 >= 0) {
                    DotsProgressBar.this.activeDot = DotsProgressBar.this.dotCount - 2;
                    DotsProgressBar.this.direction = -1;
                } else {
                    DotsProgressBar.this.activeDot = 0;
                    DotsProgressBar.this.direction = 1;
                }
            }
            DotsProgressBar.this.invalidate();
            // The animation reposts itself until the view is detached. resetAnimation removes and
            // restarts it.
            DotsProgressBar.this.handler.postDelayed(DotsProgressBar.this.animator, 300);
        }
    }
}
