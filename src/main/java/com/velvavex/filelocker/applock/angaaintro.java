/*
 * Configures and shows a three-slide introduction built on the material intro library. Its
 * behaviour comes from boolean intent extras read at the start of onCreate. Fullscreen and
 * scrollable default to false and the button flags default to true. A launch with no extras
 * therefore gives a non-fullscreen intro that shows back, next and call-to-action buttons, with
 * skip on back and finish on the last next. A listener shows a toast whenever the library blocks
 * navigation.
 */
package com.velvavex.filelocker.applock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class angaaintro extends IntroActivity {
    /**
     * These are the keys callers put as booleans into the launching intent; each one is read once
     * in onCreate.
     */
    public static final String EXTRA_CUSTOM_FRAGMENTS = "com.heinrichreimersoftware.materialintro.demo.EXTRA_CUSTOM_FRAGMENTS";
    public static final String EXTRA_FULLSCREEN = "com.heinrichreimersoftware.materialintro.demo.EXTRA_FULLSCREEN";
    public static final String EXTRA_PERMISSIONS = "com.heinrichreimersoftware.materialintro.demo.EXTRA_PERMISSIONS";
    public static final String EXTRA_SCROLLABLE = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SCROLLABLE";
    public static final String EXTRA_SHOW_BACK = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SHOW_BACK";
    public static final String EXTRA_SHOW_NEXT = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SHOW_NEXT";
    public static final String EXTRA_SKIP_ENABLED = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SKIP_ENABLED";
    public static final String EXTRA_FINISH_ENABLED = "com.heinrichreimersoftware.materialintro.demo.EXTRA_FINISH_ENABLED";
    public static final String EXTRA_GET_STARTED_ENABLED = "com.heinrichreimersoftware.materialintro.demo.EXTRA_GET_STARTED_ENABLED";
    public static final int REQUEST_CODE_INTRO = 2;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Opens a preferences file separate from the MyPreferences file that the lock code uses.
        prefs = getSharedPreferences(" us.endoscopeappforandroid.endoscopecamera.borescopecamera.inspectioncamera.view", Context.MODE_PRIVATE);
        boolean fullscreen = intent.getBooleanExtra(EXTRA_FULLSCREEN, false);
        boolean scrollable = intent.getBooleanExtra(EXTRA_SCROLLABLE, false);

        boolean customFragments = intent.getBooleanExtra(EXTRA_CUSTOM_FRAGMENTS, true);
        boolean permissions = intent.getBooleanExtra(EXTRA_PERMISSIONS, true);
        boolean showBackButton = intent.getBooleanExtra(EXTRA_SHOW_BACK, true);
        boolean showNextButton = intent.getBooleanExtra(EXTRA_SHOW_NEXT, true);
        boolean skipEnabled = intent.getBooleanExtra(EXTRA_SKIP_ENABLED, true);
        boolean finishEnabled = intent.getBooleanExtra(EXTRA_FINISH_ENABLED, true);
        boolean getStartedEnabled = intent.getBooleanExtra(EXTRA_GET_STARTED_ENABLED, true);

        setFullscreen(fullscreen);

        super.onCreate(savedInstanceState);

        // Each extra chooses between the two functions of its button.
        setButtonBackFunction(skipEnabled ? BUTTON_BACK_FUNCTION_SKIP : BUTTON_BACK_FUNCTION_BACK);
        // With the default true, next turns into finish on the last slide; false keeps it as next
        // only.
        setButtonNextFunction(finishEnabled ? BUTTON_NEXT_FUNCTION_NEXT_FINISH : BUTTON_NEXT_FUNCTION_NEXT);
        setButtonBackVisible(showBackButton);
        setButtonNextVisible(showNextButton);


        // The call-to-action button is shown unless the caller passes false.
        setButtonCtaVisible(getStartedEnabled);


        setButtonCtaTintMode(2);



        // The three slides share the same image and colours and differ only in their title and
        // description strings. The scrollable extra applies to all of them.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.page1_title)
                .description(R.string.page1_desc)
                .image(R.drawable.image)
                .background(R.color.black)
                .backgroundDark(R.color.colorAccent)
                .scrollable(scrollable)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.page2title)
                .description(R.string.page2_desc)
                .image(R.drawable.image)
                .background(R.color.black)
                .backgroundDark(R.color.colorAccent)
                .scrollable(scrollable)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.page3title)
                .description(R.string.page3_desc)
                .image(R.drawable.image)
                .background(R.color.black)
                .backgroundDark(R.color.colorAccent)
                .scrollable(scrollable)
                .build());


        // Called when the library refuses a move from the given position in the given direction.
        // The toast appears only while the content view exists.
        addOnNavigationBlockedListener(new OnNavigationBlockedListener() {
            @Override
            public void onNavigationBlocked(int position, int direction) {
                if (findViewById(android.R.id.content) != null) {
                    getSlide(position);
                    Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
