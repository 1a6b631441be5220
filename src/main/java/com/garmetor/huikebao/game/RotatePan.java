/*
 * Draws a prize wheel with one equal sector per GameTurnListBean, alternating two fill colours and
 * writing each item's content as up to two lines along its arc. setmTurnList fixes the sector
 * count and angle, and onDraw lays the sectors out from the current rotation InitAngle. The
 * animators only change InitAngle and request redraws. satrtAnimate spins the wheel at constant
 * speed, then startRotate decelerates it so a chosen sector stops at the top and notifies the
 * AnimationEndListener.
 */
package com.garmetor.huikebao.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.garmetor.huikebao.model.GameTurnListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告大转盘
 * 这里使用画弧的方法来画图，使用drawArc方法，其中个人理解他只有四个参数是有用的，
 * 第一个是RectF参数，确定弧形所在的矩形，第二个是弧形的开始位置，第三个是弧形从开始位置到终止的位置，第四个参数设置是否和中心点连接，true则连接，false则不连接
 */

public class RotatePan extends View {
    private Context context;
    private ArrayList<GameTurnListBean> mTurnList;

    private int panNum = 0 ;
    private Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    //每个转盘所占的角度
    private float verPanAngle = 0;
    //转盘的半径
    private float radius = 0;
    /**
     * Current rotation in degrees, added to every sector's start angle; the animators write it and
     * onDraw reads it.
     */
    private float InitAngle = 0;
    //每份角度的一半
    private float diffAngle = 0;

    /**
     * Maps each bean id to a list of one or two display lines; beans that share an id share
     * whichever entry was written last.
     */
    private Map mTextMap = new HashMap();

    /**
     * The most recent animator, kept so a new spin can detach it and leaving the window can cancel
     * it.
     */
    private ValueAnimator mAnimator;

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        dPaint.setColor(Color.rgb(253,242,212));
        sPaint.setColor(Color.rgb(252,227,157));

        textPaint.setColor(Color.rgb(104,53,22));
        textPaint.setTextSize(Util.dip2px(context,15));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // setLetterSpacing exists only from API 21, so older devices draw the text without extra
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(0.2f);
        }
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defautHeight = Util.dip2px(context, 300.0f);
        int defautWidth = Util.dip2px(context, 300.0f);

        int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // A wrap_content dimension falls back to 300dp; when neither side is AT_MOST, the size set
        // by super.onMeasure is kept.
        if (widthSpecModel == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) { //如果宽和高都设置的是wrap_content
            setMeasuredDimension(defautWidth, defautHeight);
        } else if (widthSpecModel == MeasureSpec.AT_MOST) {//宽设置的是wrap_content
            setMeasuredDimension(defautWidth, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {//高设置的是wrap_content
            setMeasuredDimension(widthSpecSize, defautHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a non-empty list is set, and this guard also keeps setTextMap
        // from running on a null list.
        if(mTurnList == null || mTurnList.size() == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // The halving is done on ints before the float is stored, so width 301 gives radius 150.
        // Text wrapping depends on radius, so the text map is built only once, on the first draw
        // that has a list. Later size changes reuse those lines; a new list clears them.
        radius = Math.min(width, height) / 2;
        //参数确定,初始化文字
        if(mTextMap.size() == 0)
        setTextMap();

        RectF r = new RectF(getPaddingLeft(), getPaddingTop(), width, height);
        // Canvas angles start at three o'clock and grow clockwise, so subtracting 90 puts the
        // first sector's start at twelve o'clock when InitAngle is 0.
        float startAngle = InitAngle+ -90;
        List<Path> pathList = new ArrayList<>();
        for (int i = 0; i < panNum; i++) {
            if(i%2==0){
                canvas.drawArc(r, startAngle, verPanAngle, true, dPaint);
            }else{
                canvas.drawArc(r, startAngle, verPanAngle, true, sPaint);
            }

            // With a single item the text path spans 359 degrees rather than a full turn, so the
            // label runs along almost the whole rim.
            if(panNum == 1){
                Path path = new Path();
                path.addArc(r, startAngle, 359);
                pathList.add(path);
                startAngle += verPanAngle;
            }else{
                Path path = new Path();
                path.addArc(r, startAngle, verPanAngle);
                pathList.add(path);
                startAngle += verPanAngle;
            }
        }

        // Paths are collected in the first loop so all text is drawn after all sectors and is not
        // covered by a later sector's fill.
        for (int i = 0; i < panNum; i++) {
            Path path = pathList.get(i);
            GameTurnListBean bean = mTurnList.get(i);
            ArrayList mText = (ArrayList) mTextMap.get(bean.getId());
            drawText(mText, path, radius, textPaint, canvas);
        }

    }
    /**
     * With centre alignment and zero horizontal offset, each line is centred along its sector's
     * arc. The positive vertical offsets of 25dp and 45dp push the lines inward from the rim,
     * matching the paddings setTextMap used to size them.
     */
    private void drawText(ArrayList textList, Path path, float circleR, Paint paint, Canvas canvas) {
        canvas.drawTextOnPath((String)textList.get(0), path, 0, Util.dip2px(context,25), paint);
        if (textList.size() > 1) {
            canvas.drawTextOnPath((String)textList.get(1), path, 0, Util.dip2px(context,45), paint);
        }
    }

    /**
     * Clears the cached text so the next draw rebuilds it for the new list and the current radius.
     * For 6 items the sector angle is 360/6 = 60 degrees and diffAngle is 30.
     */
    public void setmTurnList(ArrayList<GameTurnListBean> mTurnList) {
        this.mTurnList = mTurnList;
        mTextMap.clear();
        // An empty list keeps the old panNum and angles and does not invalidate; any later draw
        // returns early.
        if(this.mTurnList.size() == 0) {
           return;
        }else {
            panNum = this.mTurnList.size();
            verPanAngle = (float) (360.0/panNum);
            diffAngle = verPanAngle/2;
            invalidate();
        }
    }

    /**
     * Splits each item's content into at most two lines that fit the chord of its sector at the
     * text's depth, using the width of a full-width character as the per-character width.
     */
    private void setTextMap(){
        for(GameTurnListBean bean :mTurnList){
            String textStr = bean.getContent();
            if(textStr == null) {
                textStr = "";
            }
            // Example: with radius 300px, padding 75px and 60-degree sectors, availw = 225 * sin
            // 30° * 2 = 225. With a 45px character width, lenPerRow = (int)(5 + 0.5) + 1 = 6
            // characters.
            float padding = Util.dip2px(context, 25f);
            textPaint.measureText(textStr);
            //文字可占有的宽度
            double availw = ((radius -  padding) * Math.sin(verPanAngle / 2.0 / 180 * Math.PI) * 2);
            //每个字的宽度
            double onetextw = textPaint.measureText("回");
            //每行的长度
            int lenPerRow = (int) (availw / onetextw + 0.5) + 1;
            String firstStr = "";
            String scendStr = "";
            //分割字符串
            if (textStr.length() > lenPerRow) {
                firstStr = textStr.substring(0, lenPerRow);
                scendStr = textStr.substring(lenPerRow);
            } else {
                firstStr = textStr;
            }
            //获取省略的字符串
            if (scendStr.length() > 0) {
                // The second line sits 45dp in, where the chord is shorter. With the same numbers,
                // (300 - 135) gives 165, so lenPerRow2 = (int)(3.67 + 0.5) = 4, and longer
                // remainders become 4 characters plus an ellipsis.
                float padding2 = Util.dip2px(context, 45f);
                double availw2 = ((radius -  padding2) * Math.sin(verPanAngle / 2.0 / 180 * Math.PI) * 2);
                int lenPerRow2 = (int) (availw2 / onetextw + 0.5);
                if(scendStr.length() > lenPerRow2) {
                    scendStr = scendStr.substring(0, lenPerRow2) + "...";
                }
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(firstStr);
            if (scendStr.length() > 0) {
                arrayList.add(scendStr);
            }
            mTextMap.put(bean.getId(),arrayList);
        }
    }

     /**
      * Returns the wheel to its unrotated position; an animator still running overwrites InitAngle
      * on its next frame.
      */
     public void resetView() {
         //复位
         InitAngle = 0;
         invalidate();
     }

     /**
      * Decelerates over 2 seconds through three full turns and stops with the middle of sector pos
      * at the top. Example with 6 sectors and pos 2: 2*60 + 30 = 150, endPos = 1080 + 210 = 1290,
      * and the final InitAngle is 1290 % 360 = 210. That sector's middle then lies at 210 - 90 +
      * 150 = 270 degrees, straight up.
      */
     public void startRotate(int pos) {
         // Only update listeners are removed, so the earlier animator keeps running but no longer
         // moves the wheel.
         if(mAnimator != null) {
             mAnimator.removeAllUpdateListeners();
         }
         int endPos =0;
         // A negative pos ends at InitAngle 1, one degree past the unrotated layout.
         if(pos<0){
             endPos = 1080+1;
         }else {
             endPos = (int) (1080+(360-(pos*verPanAngle+diffAngle)));
         }
         ValueAnimator valueAnimator = ValueAnimator.ofInt(0, endPos);
         valueAnimator.setInterpolator(new DecelerateInterpolator());
         valueAnimator.setDuration(2000);
         valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
             @Override
             public void onAnimationUpdate(ValueAnimator animation) {
                 int value = (int) animation.getAnimatedValue();
                 // Reducing modulo 360 keeps InitAngle within one turn while the animated value
                 // climbs past 1080.
                 RotatePan.this.InitAngle = value % 360;
                 ViewCompat.postInvalidateOnAnimation(RotatePan.this);
             }
         });
         valueAnimator.addListener(new AnimatorListenerAdapter() {
             @Override
             public void onAnimationEnd(Animator animation) {
                 super.onAnimationEnd(animation);
                 if(animationEndListener != null) {
                     // The listener receives 0 in every case; pos is not passed through.
                     animationEndListener.endAnimation(0);
                 }

             }
         });
         valueAnimator.start();
         mAnimator = valueAnimator;
     }

    /**
     * 转动起来
     */
    public void satrtAnimate() {
        // Spins at one turn per 500ms with a linear interpolator, repeated 10000 times, until
        // startRotate detaches it or the view leaves the window.
        InitAngle = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 360);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.setRepeatCount(10000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RotatePan.this.InitAngle = value;
                ViewCompat.postInvalidateOnAnimation(RotatePan.this);
            }
        });
        valueAnimator.start();
        mAnimator = valueAnimator;
    }

    /**
     * Only the end of a startRotate animation calls this listener.
     */
    private AnimationEndListener animationEndListener;
    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public interface AnimationEndListener {
        void endAnimation(int index);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise report a result for a spin that never finished.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }
}
