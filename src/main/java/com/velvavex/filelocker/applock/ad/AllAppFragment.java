/*
 * Lists the device's launchable apps, apart from this app and the current home launcher, and
 * narrows that list as the user types in a toolbar search box. onCreateView starts LoadData, whose
 * onPreExecute builds two empty lists and binds one of them to an ApplicationListAdapter;
 * doInBackground gathers the apps off the main thread, and onPostExecute copies them into both
 * lists. The bound list is what the adapter shows, while searchApps keeps the full set, so filter
 * can rebuild the shown list from it on every change to the query.
 */
package com.velvavex.filelocker.applock.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavex.filelocker.applock.R;
import com.velvavex.filelocker.applock.util.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AllAppFragment extends Fragment {
    private ProgressDialog progressDialog;
    /**
     * Same object the adapter reads its rows from, so clearing or refilling it here changes what
     * is shown once notifyDataSetChanged runs.
     */
    private List<AppInfo> list;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Full, unfiltered copy of the loaded apps; filter only reads from it and never changes it.
     */
    private List<AppInfo> searchApps;


    /**
     * Rebuilds the shown list from searchApps. An empty query restores every app; any other query
     * keeps the apps whose lowercased name contains the lowercased query, so "Ma" becomes "ma" and
     * keeps both "Maps" and "Gmail". It relies on list, searchApps and mAdapter, which are first
     * assigned in LoadData's onPreExecute.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(searchApps);
        } else {
            for (AppInfo app : searchApps) {
                if (app.getAppName().toLowerCase().contains(charText.toLowerCase())) {
                    list.add(app);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not called for the fragment, and the search
        // box never appears.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menusearch, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search)
                .getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint(getResources().getString(R.string.search));


        // Filtering runs on every keystroke. Submitting adds nothing, and returning false leaves
        // the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.angaafragment_all_apps, container, false);
        progressDialog = new ProgressDialog(getActivity());


        mRecyclerView = view.findViewById(R.id.recyclerViewAppLockList);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // execute() runs onPreExecute on this thread before it returns, so progressDialog and
        // mRecyclerView must already be set up here; the adapter is attached there, before the
        // layout manager.
        new LoadData().execute();

        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;

    }

    public class LoadData extends AsyncTask<Void, Void, Void> {
        // Read in the background instead of the fragment's activity, which is gone once the
        // fragment detaches; the apps found are handed to the bound lists on the main thread.
        private Context context;
        private final List<AppInfo> apps = new ArrayList<>();

        /**
         * The constructor is private, so only this fragment creates the task, one for each view it
         * builds.
         */
        private LoadData() {
        }

        /**
         * Resolves the default handler of the home intent. A null result, a missing activity or an
         * answer from the platform package "android" all give an empty string instead of a package
         * name.
         */
        public String getCurrentLauncherPackageName(Context context) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                if (resolveInfo.activityInfo != null) {
                    if (!resolveInfo.activityInfo.packageName.equals("android"))
                        return resolveInfo.activityInfo.packageName;
                }
            }
            return "";
        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.show();
            // Fresh lists on each load. The adapter is handed list itself, not a copy.
            list = new ArrayList<>();
            searchApps = new ArrayList<>();

            mAdapter = new ApplicationListAdapter(list, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            context = getActivity().getApplicationContext();
        }

        @Override
        public Void doInBackground(Void... params)
        {


            final PackageManager pm = context.getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            // Asks for every activity shown in the launcher, so an app with several such
            // activities gives several entries.
            final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities( main, 0);


            // Orders the entries by label with String.compareTo, which is case-sensitive: "Zoom"
            // sorts before "app" because upper-case letters come first.
            Collections.sort(pkgAppsList, new Comparator<ResolveInfo>()
            {
                @Override
                public int compare(ResolveInfo f1, ResolveInfo f2)
                {
                    return f1.loadLabel(pm).toString().compareTo(f2.loadLabel(pm).toString());
                }
            });


            for (ResolveInfo info : pkgAppsList)
            {


                // Skips this app and the home launcher. The launcher lookup is repeated for each
                // entry.
                if (!info.activityInfo.applicationInfo.packageName.equals(context.getPackageName()) && !info.activityInfo.applicationInfo.packageName.equals(getCurrentLauncherPackageName(context)))
                {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(info.activityInfo.loadLabel(pm).toString());
                    appInfo.setPackageName(info.activityInfo.packageName);
                    appInfo.setAppIcon(info.activityInfo.applicationInfo.loadIcon(pm));
                    apps.add(appInfo);




                }
            }


            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Both lists get the same entries, so a later empty query restores exactly what was
            // loaded.
            list.addAll(apps);
            searchApps.addAll(apps);
            mAdapter.notifyDataSetChanged();
            // A detached fragment's dialog went with its activity's windows.
            if (isAdded() && progressDialog.isShowing())
                progressDialog.dismiss();

        }

    }
}
