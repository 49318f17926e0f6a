/*
 * A single floating view added to the current activity's decor view. show and
 * removeFloatBallSidebar manage the one static instance. The notice text and the dot flag are kept
 * in static fields, so a notice set before show, or before an activity change, is applied when the
 * next instance is built. Touch handling lets the player drag the view, and on release it slides
 * to whichever side edge its centre is nearer to.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The float ball over the game's window: drawn by the player, it sticks to the nearer side. A
 * notice shows beside it, and a red dot on it while the notice is new.
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * At most one instance is attached at a time; show replaces it and removeFloatBallSidebar
     * clears it.
     */
    private static FloatingMagnetView sInstance;
    private static String sNotice = "";
    private static boolean sDot;

    /**
     * These are views inside this instance, rebuilt with each new instance from sNotice and sDot.
     */
    private final TextView notice;
    private final View dot;
    /**
     * The offset between the view's position and the finger's raw position, set on ACTION_DOWN.
     */
    private float touchX;
    private float touchY;

    private FloatingMagnetView(Context context) {
        super(context);
        int size = dp(44);
        TextView ball = new TextView(context);
        ball.setText("Wy");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setBackground(oval(0xFF1565C0));
        // The ball is 44 dp square and is the first child, so the dot added next draws above it.
        addView(ball, new LayoutParams(size, size));
        dot = new View(context);
        dot.setBackground(oval(0xFFE53935));
        // The dot has no gravity, so it sits at the ball's top-left corner.
        addView(dot, new LayoutParams(dp(10), dp(10)));
        notice = new TextView(context);
        notice.setTextColor(Color.WHITE);
        notice.setBackgroundColor(0xCC000000);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        // The notice starts 4 dp past the ball's right edge: at density 2 that is a left margin of
        // 88 + 8 = 96 px.
        params.leftMargin = size + dp(4);
        addView(notice, params);
        // Applies the static notice and dot at once, so a new ball shows the latest state.
        update();
    }

    public static void show(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // Does nothing when the ball is already on this activity's window. Otherwise the old ball,
        // possibly on another activity, is removed and a new one is built with this activity as
        // its context.
        if (sInstance != null && sInstance.getParent() == root) {
            return;
        }
        removeFloatBallSidebar();
        sInstance = new FloatingMagnetView(activity);
        root.addView(sInstance, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public static void notice(String text, boolean dot) {
        // Null becomes "", so update can call isEmpty. The state is stored even when no ball is
        // shown.
        sNotice = text == null ? "" : text;
        sDot = dot;
        if (sInstance != null) {
            sInstance.update();
        }
    }

    public static void removeFloatBallSidebar() {
        if (sInstance != null && sInstance.getParent() != null) {
            ((ViewGroup) sInstance.getParent()).removeView(sInstance);
        }
        // The instance is cleared even when it had no parent, so the next show builds a new one.
        sInstance = null;
    }

    private void update() {
        notice.setText(sNotice);
        // An empty notice hides the text entirely (GONE), so it takes no space.
        notice.setVisibility(sNotice.isEmpty() ? GONE : VISIBLE);
        dot.setVisibility(sDot ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what makes the later MOVE and UP events arrive.
                // Example: view x 100 and finger x 130 give touchX -30.
                touchX = getX() - event.getRawX();
                touchY = getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset keeps the grab point under the finger: with touchX -30, a finger at
                // 230 puts x at 200.
                setX(event.getRawX() + touchX);
                setY(event.getRawY() + touchY);
                return true;
            case MotionEvent.ACTION_UP:
                View parent = (View) getParent();
                // The view's centre is compared with half the parent's width. With parent 1080,
                // width 120 and x 400, the centre is 460 < 540, so the view goes to x 0; at x 600
                // it goes to 960.
                boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                animate().x(left ? 0 : parent.getWidth() - getWidth()).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int dp(int value) {
        // Rounds to whole pixels: 44 dp at density 2.75 is 121 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
