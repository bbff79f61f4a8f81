/*
 * Builds the settings view: seven switches tied by index to boolean keys, two spinners for
 * "PinType" and "bg", and buttons that open pattern setup or a PIN dialog. Every change is
 * committed at once, so there is nothing to save when the user leaves. Choosing background 0
 * starts an image picker. onActivityResult stores the chosen image as Base64 JPEG under "bgg" and
 * only then sets "bg" to 0.
 */
package com.velvavex.filelocker.applock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.velvavex.filelocker.applock.lo.view.InsertPatternActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The settings tab: writes what the lock screens and the lock service read, in "MyPreferences".
 */
public class SettingMainActivity extends Fragment {
    private static final int PICK_IMAGE = 7;
    /**
     * KEYS, DEFAULTS and SWITCHES are parallel arrays and must keep the same length and order; for
     * example, index 3 ties R.id.set_fp to key "fp" with default true.
     */
    private static final String[] KEYS = {"on", "sound", "vib", "fp", "screenlock", "rt", "unistall"};
    private static final boolean[] DEFAULTS = {true, false, true, true, false, true, true};
    private static final int[] SWITCHES = {R.id.set_on, R.id.set_sound, R.id.set_vib, R.id.set_fp,
            R.id.set_screenlock, R.id.set_rt, R.id.set_unistall};
    private SharedPreferences prefs;
    private Spinner bgSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.angaasettings, container, false);
        prefs = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        for (int i = 0; i < KEYS.length; i++) {
            // Each pass of the loop makes a new final local, so each listener writes its own key
            // rather than the last one.
            final String key = KEYS[i];
            SwitchCompat toggle = view.findViewById(SWITCHES[i]);
            // The switch is set before its listener is attached, so loading the stored state does
            // not write it back.
            toggle.setChecked(prefs.getBoolean(key, DEFAULTS[i]));
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefs.edit().putBoolean(key, isChecked).commit();
                }
            });
        }
        view.findViewById(R.id.set_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InsertPatternActivity.class));
            }
        });
        view.findViewById(R.id.set_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPin();
            }
        });
        Spinner pinType = view.findViewById(R.id.set_pin_type);
        pinType.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.pin_types, android.R.layout.simple_spinner_dropdown_item));
        pinType.setSelection(prefs.getInt("PinType", 0));
        pinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                prefs.edit().putInt("PinType", position).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        bgSpinner = view.findViewById(R.id.set_bg);
        bgSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.backgrounds, android.R.layout.simple_spinner_dropdown_item));
        // Background 1 is used when nothing was stored.
        bgSpinner.setSelection(prefs.getInt("bg", 1));
        bgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Spinners report their current selection once laid out. This guard makes that
                // first call, and any reselection of the stored position, do nothing, so the
                // picker opens only on a real change to 0.
                if (position == prefs.getInt("bg", 1)) {
                    return;
                }
                if (position == 0) {
                    // Background 0 is a picked image, stored once it comes back.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                } else {
                    // Any non-zero background is committed at once, because it needs no image.
                    prefs.edit().putInt("bg", position).commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    /**
     * A 4-digit PIN becomes the lock; fewer digits are refused.
     */
    void askPin() {
        final EditText pin = new EditText(getActivity());
        // The number-password type gives a digit keypad and hides the digits typed.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pin.setHint(R.string.set_pin_hint);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.set_pin).setView(pin)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String entered = pin.getText().toString();
                        // Only exactly four ASCII digits pass. "123", "12345" or "12a4" show the
                        // hint as a toast, and the dialog closes with nothing stored.
                        if (!entered.matches("[0-9]{4}")) {
                            Toast.makeText(getActivity(), R.string.set_pin_hint, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Saving a PIN also sets "LockType" to 0, while pattern setup sets it to
                        // 1, so whichever was saved last decides the lock.
                        prefs.edit().putString("pin", entered).putInt("LockType", 0).commit();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        try {
            // A cancelled pick gives null data, so data.getData() throws. An image that cannot be
            // decoded leaves picked null and makes compress throw. Both cases end in the catch.
            InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
            Bitmap picked = BitmapFactory.decodeStream(in);
            in.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The image is re-encoded as JPEG at quality 80 before Base64, so the stored string
            // holds that JPEG, not the original file.
            picked.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The image and the position are committed in one edit, so "bg" becomes 0 only once
            // "bgg" holds a picture.
            prefs.edit().putString("bgg", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).putInt("bg", 0).commit();
        } catch (Exception e) {
            // Cancelled or unreadable: the background stays as it was.
            bgSpinner.setSelection(prefs.getInt("bg", 1));
        }
    }
}
