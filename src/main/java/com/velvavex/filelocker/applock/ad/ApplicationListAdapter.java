/*
 * Binds each app entry to a row that shows its name, its icon and a lock toggle, and stores the
 * locked state as a list of package names through angaaSharedPreference. Tapping the toggle, or
 * anywhere else on the row, shows an interstitial ad picked by a stored network setting and flips
 * the app between locked and unlocked, turning the toggle image through a full rotation. The list
 * it shows is the one the caller passes in, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.velvavex.filelocker.applock.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvavex.filelocker.applock.R;
import com.velvavex.filelocker.applock.angaaSharedPreference;
import com.velvavex.filelocker.applock.util.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.pelveno.myadslibrary.AdsManager;
import us.pelveno.myadslibrary.appl;

public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.ViewHolder> {

    /**
     * Used for the lock preferences and Glide, and cast to Activity for the ad calls, so the
     * caller must pass an Activity.
     */
    Context context;
    angaaSharedPreference angaaSharedPreference = new angaaSharedPreference();



    private List<AppInfo> installedApps = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so filtering done by the caller changes
     * what is shown.
     */
    public ApplicationListAdapter(List<AppInfo> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
    }


    /**
     * Reads the stored locked packages again on every call and scans them in order; a null list,
     * or no equal name in it, means not locked.
     */
    public boolean checkLockedItem(String packagename) {
        ArrayList<String> locked = angaaSharedPreference.getLocked(context);
        if (locked != null) {
            Iterator<String> iterateLock = locked.iterator();
            while (iterateLock.hasNext()) {
                String pName = iterateLock.next();
                if (pName.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return installedApps.size();

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = installedApps.get(position);
        holder.applicationName.setText(app.getAppName());
        // Rows are recycled, so the old listeners are dropped before this app's state is drawn.
        holder.switchView.setOnClickListener(null);
        holder.cardView.setOnClickListener(null);

        if (checkLockedItem(app.getPackageName())) {

            holder.switchView.setImageResource(R.drawable.locked);
        } else {
            holder.switchView.setImageResource(R.drawable.unlocked);

        }

        Glide.with(context).load(app.getAppIcon()).into(holder.icon);
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad network is read from the default preferences on every tap. It is trimmed
                // and compared without regard to case, so " AppLovin " also takes this branch.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appl.getContext());

                String chosenNetwork = sharedPreferences.getString("interstisial_network_choice", "").trim();

                if (chosenNetwork.equalsIgnoreCase("applovin")){

                    AdsManager.showinterstitialapplovindirect((Activity) context);


                    // In this branch the toggle happens right after the ad call. When the app gets
                    // locked, the return skips the second ad call below.
                    if (!checkLockedItem(app.getPackageName())) {

            holder.switchView.setImageResource(R.drawable.locked);
            holder.switchView.animate().rotationBy(360).setDuration(500).start();

            angaaSharedPreference.addLocked(context, app.getPackageName());
            return;
        } else {
            holder.switchView.setImageResource(R.drawable.unlocked);
            holder.switchView.animate().rotationBy(360).setDuration(500).start();

            angaaSharedPreference.removeLocked(context, app.getPackageName());
        }


                }

                // Here the lock state is read and flipped only when the ad reports it has
                // finished, so the flip follows the stored state at that moment.
                AdsManager.showInterstatialAd((Activity) context, new AdsManager.AdFinished() {
                    @Override
                    public void onAdFinished() {

                        if (!checkLockedItem(app.getPackageName())) {

                            holder.switchView.setImageResource(R.drawable.locked);
                            holder.switchView.animate().rotationBy(360).setDuration(500).start();

                            angaaSharedPreference.addLocked(context, app.getPackageName());
                        } else {
                            holder.switchView.setImageResource(R.drawable.unlocked);
                        holder.switchView.animate().rotationBy(360).setDuration(500).start();

                        angaaSharedPreference.removeLocked(context, app.getPackageName());
                    }


                    }
                });




          }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap anywhere on the row runs the toggle's own listener, the ad included.
                holder.switchView.performClick();
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout parameters come from it.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.angaalist_item, parent, false);
        return new ViewHolder(layoutView);
    }


    /**
     * Looks up each child view once, so binding does not search the row again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView applicationName;
        public LinearLayout cardView;
        public ImageView icon;
        public ImageView switchView;

        public ViewHolder(View itemView) {
            super(itemView);
            applicationName = itemView.findViewById(R.id.app_name_tv);
            cardView = itemView.findViewById(R.id.lv);
            icon = itemView.findViewById(R.id.app_icon_iv);
            switchView = itemView.findViewById(R.id.chk);


        }

    }
}
