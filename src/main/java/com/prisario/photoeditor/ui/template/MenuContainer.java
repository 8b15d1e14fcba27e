/*
 * Slides one menu panel in and out of a frame that swallows every touch. It does this by animating
 * the frame's bottom margin between minus the panel height and zero. setMenu puts the panel's view
 * in the frame, sizes the frame to the panel height and starts the show animation, and hideMenu
 * runs the reverse. The frame becomes visible when showing starts and gone when hiding ends. Both
 * animators feed onAnimationUpdate, which writes the shared layoutParams, so setMenu must run
 * before either animation starts. Action-bar visibility follows the panel's isHideActionBar flag.
 */
package com.prisario.photoeditor.ui.template;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.lb.library.SimpleAnimatorListener;

import res.ViewIds;

import menu.MenuPanel;

public class MenuContainer implements ValueAnimator.AnimatorUpdateListener {

    private   final TemplateActivity activity;
    private final FrameLayout container;
    protected ValueAnimator showAnimator, hideAnimator;
    private MenuPanel menu;
    private FrameLayout.LayoutParams layoutParams;

    public MenuContainer(TemplateActivity activity) {
        this.activity = activity;
        container = activity.findViewById(ViewIds.menu_container);
        // Consume touches so they don't reach the views below the menu
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Created with no values; showMenu and hideMenu set the range from the current panel
        // height just before each start.
        showAnimator=ObjectAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator=ObjectAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
            }
        });
    }

    private void showMenu() {
        if (menu == null) {
            return;
        }
        // Cancelling an unfinished hide also fires its end listener, which sets the frame gone, so
        // this must come before the show starts and makes the frame visible again.
        hideAnimator.cancel();
        // For example, a 456 px panel runs the bottom margin from -456 to 0.
        showAnimator.setIntValues(-menu.getMenuHeight(), 0);
        showAnimator.start();
        if (menu.isHideActionBar()) {
            activity.hideActionBar();
        } else {
            activity.showActionBar();
        }
    }

    public void hideMenu() {
        if (menu == null) {
            return;
        }
        // The panel's own hide runs at once, before the slide-out finishes.
        menu.hide();
        hideAnimator.setIntValues(0,-menu.getMenuHeight());
        hideAnimator.start();
        if (menu.isHideActionBar()) {
            activity.showActionBar();
        }
    }

    public boolean isMenuShowing(MenuPanel menu) {
        if (menu == null) {
            return false;
        }
        // The frame stays visible until a hide animation ends, so this can still be true while the
        // menu slides out.
        return container.isShown() && this.menu == menu;
    }



    /**
     * Back is consumed whenever the frame is visible. It is ignored while a hide is in progress,
     * offered to the panel first, and otherwise closes the menu.
     */
    public boolean handleBackPressed() {
        if (container.getVisibility() == View.VISIBLE) {
            if(hideAnimator.isStarted() || hideAnimator.isRunning())
                return true;
            if (menu != null) {
                if (menu.onBackPressed()) {
                    return true;
                }
            }
            hideMenu();
            return true;
        }
        return false;
    }

    public void setMenu(MenuPanel menu) {
        if (this.menu != menu) {
            // The outgoing panel gets its hide call only if it was still showing.
            if(this.menu !=null && isMenuShowing(this.menu)){
                this.menu.hide();
            }
            this.menu = menu;
            container.removeAllViews();
            container.addView(menu.getMenuView());
            // The frame's params are cached on the first setMenu; onAnimationUpdate relies on this
            // being set.
            if (layoutParams == null) {
                layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            }
            layoutParams.height = this.menu.getMenuHeight();
            container.setLayoutParams(layoutParams);
            showMenu();
        } else if (!isMenuShowing(menu) || hideAnimator.isStarted()) {
            showMenu();
        }
        // show runs on every call, even when the panel was already showing.
        this.menu.show();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animation frame writes the animated int into the bottom margin.
        layoutParams.bottomMargin = (int)animation.getAnimatedValue();
        container.setLayoutParams(layoutParams);
    }
}
