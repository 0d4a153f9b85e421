// Replacement for jfeinstein's SlidingMenu: a menu panel laid over the activity's window, shown
// by showMenu() beside a dimmed strip of the content, hidden by showContent() or a tap on the strip.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;
    public static final int TOUCHMODE_NONE = 2;

    private final View shade;
    private View menu;
    private int mode = LEFT, touchModeAbove, behindOffset;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        shade = new View(context);
        shade.setBackgroundColor(Color.BLACK);
        shade.setOnClickListener(v -> showContent());
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    /** Lays the menu over the whole window of the activity (the slide style is not told apart). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        if (menu != null) removeView(menu);
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setClickable(true);
        if (menu.getBackground() == null) menu.setBackgroundColor(Color.WHITE);
        addView(menu);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The value is only stored, because this stub has no swipe gestures at all, unlike the
     * library, where the above-content touch mode decides whether a drag opens the menu.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
    }

    /**
     * The menu appears at once, unlike the library, whose showMenu() slides the content aside with
     * an animation.
     */
    public void showMenu() {
        shade.setAlpha(fadeDegree);
        if (menu != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    mode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
            if (mode == LEFT) lp.rightMargin = behindOffset;
            else lp.leftMargin = behindOffset;
            menu.setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }
}
