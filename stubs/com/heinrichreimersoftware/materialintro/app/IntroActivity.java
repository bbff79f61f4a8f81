// Stand-in for the intro-slides library (not served here): just what angaaintro calls.
package com.heinrichreimersoftware.materialintro.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one slide at a time with Back and Next buttons, and finishes with RESULT_OK after the
 * last one. Back: BUTTON_BACK_FUNCTION_SKIP jumps to the last slide, BUTTON_BACK_FUNCTION_BACK
 * goes one back. Next: BUTTON_NEXT_FUNCTION_NEXT_FINISH also finishes on the last slide,
 * BUTTON_NEXT_FUNCTION_NEXT only moves on. A refused step goes to the OnNavigationBlockedListeners.
 */
public class IntroActivity extends AppCompatActivity {
    public static final int BUTTON_BACK_FUNCTION_BACK = 1;
    public static final int BUTTON_BACK_FUNCTION_SKIP = 2;
    public static final int BUTTON_NEXT_FUNCTION_NEXT = 1;
    public static final int BUTTON_NEXT_FUNCTION_NEXT_FINISH = 2;

    private final List<SimpleSlide> slides = new ArrayList<>();
    private final List<OnNavigationBlockedListener> blockedListeners = new ArrayList<>();
    private int position = 0;
    private int backFunction = BUTTON_BACK_FUNCTION_SKIP;
    private int nextFunction = BUTTON_NEXT_FUNCTION_NEXT_FINISH;
    private boolean backVisible = true, nextVisible = true, ctaVisible = false, fullscreen = false;
    private LinearLayout root;
    private TextView title, description;
    private ImageView image;
    private Button back, next;

    /**
     * Slides change only through the Back and Next buttons here, while the library's intro also
     * lets the user swipe from one slide to the next.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(48, 96, 48, 48);
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(24);
        description = new TextView(this);
        description.setTextSize(16);
        // The description always sits in a ScrollView, because nothing here reads a slide's
        // scrollable setting.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(description);
        for (TextView text : new TextView[]{title, description}) {
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 32, 0, 0);
        }
        LinearLayout buttons = new LinearLayout(this);
        back = new Button(this);
        next = new Button(this);
        buttons.addView(back, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(image);
        root.addView(title);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backFunction == BUTTON_BACK_FUNCTION_SKIP) {
                    goTo(slides.size() - 1, OnNavigationBlockedListener.DIRECTION_FORWARD);
                } else {
                    goTo(position - 1, OnNavigationBlockedListener.DIRECTION_BACKWARD);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == slides.size() - 1 && nextFunction == BUTTON_NEXT_FUNCTION_NEXT_FINISH) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    goTo(position + 1, OnNavigationBlockedListener.DIRECTION_FORWARD);
                }
            }
        });
        setContentView(root);
    }

    private void goTo(int target, int direction) {
        if (target < 0 || target >= slides.size() || target == position) {
            for (OnNavigationBlockedListener listener : blockedListeners) {
                listener.onNavigationBlocked(position, direction);
            }
            return;
        }
        position = target;
        show();
    }

    private void show() {
        if (root == null || slides.isEmpty()) {
            return;
        }
        SimpleSlide slide = slides.get(position);
        root.setBackgroundResource(slide.background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(slide.backgroundDark));
        }
        image.setImageResource(slide.image);
        title.setText(slide.title);
        description.setText(slide.description);
        boolean last = position == slides.size() - 1;
        back.setText(backFunction == BUTTON_BACK_FUNCTION_SKIP ? "Skip" : "Back");
        back.setVisibility(backVisible ? View.VISIBLE : View.INVISIBLE);
        next.setText(last && nextFunction == BUTTON_NEXT_FUNCTION_NEXT_FINISH ? (ctaVisible ? "Get started" : "Finish") : "Next");
        next.setVisibility(nextVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setButtonBackFunction(int function) {
        backFunction = function;
        show();
    }

    public void setButtonNextFunction(int function) {
        nextFunction = function;
        show();
    }

    public void setButtonBackVisible(boolean visible) {
        backVisible = visible;
        show();
    }

    public void setButtonNextVisible(boolean visible) {
        nextVisible = visible;
        show();
    }

    public void setButtonCtaVisible(boolean visible) {
        ctaVisible = visible;
        show();
    }

    /**
     * The stand-in's buttons keep the theme's tint, whatever the mode.
     */
    public void setButtonCtaTintMode(int tintMode) {
    }

    public boolean addSlide(SimpleSlide slide) {
        slides.add(slide);
        show();
        return true;
    }

    public SimpleSlide getSlide(int position) {
        return slides.get(position);
    }

    public void addOnNavigationBlockedListener(OnNavigationBlockedListener listener) {
        blockedListeners.add(listener);
    }
}
