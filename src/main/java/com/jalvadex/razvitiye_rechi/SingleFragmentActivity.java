/*
 * Base for activities that show one fragment in fragmentContainer, inside a toolbar and a
 * navigation drawer. Subclasses supply the first fragment and may change the layout. onCreate then
 * locks the orientation by screen size, adds the fragment if the container is empty, wires up the
 * drawer and decides whether to show the ad banner.
 */
package com.jalvadex.razvitiye_rechi;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;

public abstract class  SingleFragmentActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

    static {
        // Runs once when the class loads and forces the light theme for the whole app, whatever
        // the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    protected abstract Fragment createFragment();

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_launcher);
        // Large and xlarge screens are locked to landscape, and all other sizes to portrait.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the container is empty.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        final String AD_UNIT_ID;

        AD_UNIT_ID = getResources().getString(R.string.banner_ad_unit_id);
        // The banner and the purchase menu item appear together, only when an ad unit id is set
        // and no purchase is stored.
        if (!AD_UNIT_ID.equals("") && !MainListActivity.getIsPurchased(this)) {
            Ads.showBanner(this);
            navigationView.getMenu().findItem(R.id.all3).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.all3).setVisible(false);
        }
    }
}
