/*
 * Shows the angaatost2 layout as its own screen and closes it when its root layout is tapped, with
 * no other behavior.
 */
package com.velvavex.filelocker.applock;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class trans2 extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.angaatost2);

        RelativeLayout rootLayout = findViewById(R.id.toast_layout_root);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

}
