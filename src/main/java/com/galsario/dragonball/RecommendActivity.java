/*
 * Builds one App per title, paired with the package at the same index and one shared icon, and
 * shows them in a list. A tap sends a view intent for that package's store page, and any failure
 * to start it is only printed.
 */
package com.galsario.dragonball;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the recommended apps from the app_titles and app_packages arrays. A tap opens the store
 * page of that app.
 */
public class RecommendActivity extends AppCompatActivity {
    /**
     * Kept in the same order as the list rows, so a clicked position indexes it directly.
     */
    private ArrayList<App> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        String[] titles = getResources().getStringArray(R.array.app_titles);
        String[] packages = getResources().getStringArray(R.array.app_packages);
        // The loop runs over titles, so app_packages needs at least as many entries.
        for (int i = 0; i < titles.length; i++) {
            App app = new App();
            app.setApp_title(titles[i]);
            app.setApp_package_name(packages[i]);
            app.setApp_icon(R.drawable.ic_app);
            appList.add(app);
        }

        ListView listView = findViewById(R.id.app_list);
        listView.setAdapter(new ArrayAdapter<App>(this, R.layout.item_app, appList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The inherited view is inflated from item_app, whose root must be a TextView; its
                // default text is replaced by the title.
                TextView view = (TextView) super.getView(position, convertView, parent);
                App app = getItem(position);
                view.setText(app.getApp_title());
                view.setCompoundDrawablesWithIntrinsicBounds(app.getApp_icon(), 0, 0, 0);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appList.get(position).getApp_package_name());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Limits the intent to the store app; if that app is not installed,
                    // startActivity throws and the catch only prints the trace.
                    goToMarket.setPackage("com.android.vending");
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
