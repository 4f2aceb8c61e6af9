/*
 * Hosts the category list and its sub-lists, and runs the one-time in-app purchase that removes
 * ads. Category picks from the fragments arrive through onMainSelected(int), which swaps the
 * chosen list into either the single container or the detail pane of a two-pane layout. Billing
 * goes through BillingProcessor. The drawer's purchase item starts a purchase once billing reports
 * it is initialised, and a completed or restored purchase stores a flag in the default shared
 * preferences, then asks for a restart. The flag is read in onCreate here and in
 * SingleFragmentActivity, so it takes effect when the activity is created again.
 */
package com.jalvadex.razvitiye_rechi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class MainListActivity extends SingleFragmentActivity
        implements
        BillingProcessor.IBillingHandler,
        CatListFragment.Callbacks,
        VseMainListFragment.Callbacks,
        BukvMainListFragment.Callbacks,
        FavListFragment.Callbacks
         {

    /**
     * The preference key that stores the purchase flag. It is not the store's product id, which
     * PRODUCT_ID() reads from resources.
     */
    private static String PRODUCT_ID_BOUGHT = "item_1_bought";
    Context mContext;
    /**
     * Read once in onCreate, so it keeps its old value after a purchase until the activity is
     * created again.
     */
    private boolean adsStatus;
    private Resources resources;
    private BillingProcessor bp;
    /**
     * Set by onBillingInitialized; no purchase is started while it is false.
     */
    private boolean initialize;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_masterdetail;
    }

    @Override
    protected Fragment createFragment() {
        return CatListFragment.newInstance();
    }

    /**
     * Ids 0, 1 and 2 open VseMainListFragment, BukvMainListFragment and FavListFragment, and any
     * other id does nothing. A detail_fragment_container in the layout marks a two-pane screen, so
     * the list goes there and the category list stays. Otherwise the list replaces the category
     * list.
     */
    @Override
    public void onMainSelected(int id) {
        Fragment newDetail;
        if (id == 0) {
            if (findViewById(R.id.detail_fragment_container) == null) {
                VseMainListFragment mf = VseMainListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mf).commit();
            } else {
                newDetail = VseMainListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
            }
        } else if (id == 1) {
            if (findViewById(R.id.detail_fragment_container) == null) {
                BukvMainListFragment mf = BukvMainListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mf).commit();
            } else {
                newDetail = BukvMainListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
            }

        } else if (id == 2) {
            if (findViewById(R.id.detail_fragment_container) == null) {
                FavListFragment mf = FavListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mf).commit();
            } else {
                newDetail = FavListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, newDetail).commit();
            }

        }
    }

    /**
     * Entry picks from the list fragments are accepted here but do nothing.
     */
    @Override
    public void onMainSelected(ModelFull model) {

    }
     /**
      * A tapped favourite is accepted here but does nothing.
      */
     @Override
     public void onMainSelected(FavModelFull model) {

     }

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        adsStatus = PreferenceManager.getDefaultSharedPreferences(MainListActivity.this).getBoolean(PRODUCT_ID_BOUGHT, false);
        resources = getResources();

        // Billing is set up only when the license key resource is present and not empty; bp stays
        // null otherwise.
        String licenseKey = getResources().getString(R.string.google_play_license);
        if (licenseKey != null && !licenseKey.equals("")) {

            bp = new BillingProcessor(this, licenseKey, this);
            // Refreshes the billing library's record of owned items from the store.
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The purchase item starts a purchase only when no purchase is recorded and billing has
        // initialised. When a purchase is recorded, a toast says ads are already off. Both checks
        // use the adsStatus value read in onCreate.
        if (id == R.id.all3) {
            if (!adsStatus && initialize)
                bp.purchase(MainListActivity.this, PRODUCT_ID());
            if (adsStatus)
                Toast.makeText(MainListActivity.this, getResources().getString(R.string.txt_ads_is_already_disabled), Toast.LENGTH_LONG).show();
            getIsPurchased(MainListActivity.this);
        } else if (id == R.id.ocen) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urlocen))));

        } else if (id == R.id.drugpril) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urldrugpril))));
        } else if (id == R.id.vkgroop) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urlvk))));
        }  else if (id == R.id.exit) {
            this.finish();
        }

        // Every item, exit included, closes the drawer, and returning true marks the item as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the purchase flow's result to the billing library, which then reports back
        // through the IBillingHandler callbacks.
        bp.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            // Releases the billing library's service connection before the activity is destroyed.
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the product id from resources counts; purchases of other products are ignored.
        if (productId.equals(this.PRODUCT_ID())) {
            setIsPurchased(true, MainListActivity.this);
            restartDialog();
            Toast.makeText(MainListActivity.this, getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Gives the same result as a fresh purchase when the store history shows the product as
        // owned, which restores the ad-free state.
        if (bp.isPurchased(PRODUCT_ID())) {
            setIsPurchased(true, MainListActivity.this);
            restartDialog();
            Toast.makeText(MainListActivity.this, getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBillingInitialized() {
        initialize = true;
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so
     * getIsPurchased sees it straight away.
     */
    public void setIsPurchased(boolean isPurchased, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PRODUCT_ID_BOUGHT, isPurchased);
        editor.apply();
    }

    /**
     * Static so that SingleFragmentActivity can check the flag before deciding on ads; returns
     * false when nothing is stored.
     */
    public static boolean getIsPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PRODUCT_ID_BOUGHT, false);
    }

    private void restartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this);
        builder.setTitle(resources.getString(R.string.msg_notification_Title));
        // The dialog cannot be cancelled, so the user must press the button, which relaunches the
        // app.
        builder.setCancelable(false);
        builder.setPositiveButton("\u041e\u043a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartApp();
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void restartApp() {
        PackageManager pm = mContext.getPackageManager();
        // The launch intent is null if the package has no launcher entry, and then nothing
        // happens. CLEAR_TOP closes the activities above the launcher activity and creates it
        // again, so onCreate reads the stored flag anew.
        Intent intent = pm.getLaunchIntentForPackage(mContext.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * Reads the store product id from resources on each call.
     */
    private String PRODUCT_ID() {
        return getResources().getString(R.string.product_id);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
