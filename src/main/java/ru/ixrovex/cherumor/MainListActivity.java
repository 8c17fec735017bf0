/*
 * Hosts the list fragments inside a navigation drawer and handles one in-app purchase through the
 * anjlab BillingProcessor. onCreate reads the cached purchase flag from default shared preferences
 * and, when a license key is configured, creates the processor and asks it to load owned
 * purchases. Billing callbacks mark initialization, store the flag and show a restart dialog. The
 * drawer handler swaps fragments into fragment_container, starts the purchase, or opens outside
 * links. The processor is released in onDestroy and is handed activity results so purchase flows
 * can finish.
 */
package ru.ixrovex.cherumor;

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

public class MainListActivity extends SingleFragmentActivity implements BillingProcessor.IBillingHandler {

    /**
     * Preference key for the cached purchase flag, read and written through default shared
     * preferences.
     */
    private static String PRODUCT_ID_BOUGHT = "item_1_bought";
    private BillingProcessor bp;
    /**
     * Read once in onCreate. A later purchase updates only the stored preference, not this field.
     */
    private boolean adsStatus;
    /**
     * Becomes true only in onBillingInitialized; the purchase is never started before then.
     */
    private boolean initialize;
    Context mContext;
    private Resources resources;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        adsStatus = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PRODUCT_ID_BOUGHT, false);
        resources = getResources();
        String LICENSE_KEY = getResources().getString(R.string.google_play_license);
        // With an empty license string, billing is skipped entirely and bp stays null.
        if (LICENSE_KEY != null && !LICENSE_KEY.equals("")) {
            bp = new BillingProcessor(this, LICENSE_KEY, this);
            bp.loadOwnedPurchasesFromGoogle();


        }
    }
    @Override
    protected Fragment createFragment() {
        return new MainListFragment();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.all) {
            MainListFragment listFragment = MainListFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, listFragment)
                    .commit();

        }
        // Starts a separate if-chain. Only all2 can start a purchase, and only when the flag is
        // unset and billing has initialized; otherwise it shows a toast or does nothing.
        if (id == R.id.all2) {
            if (!adsStatus) {
                if (initialize)
                bp.purchase(this, PRODUCT_ID());
            }
            if (adsStatus) {
                Toast.makeText(this, getResources().getString(R.string.txt_ads_is_already_disabled), Toast.LENGTH_LONG).show();

            }

            getIsPurchased(this);

        }
        else if (id == R.id.fav) {
            FavListFragment favlistFragment = FavListFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, favlistFragment)
                    .commit();

        }
        else if (id == R.id.ocen) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlocen)));
            startActivity(browserIntent);
        }
        else if (id == R.id.drugpril) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urldrugpril)));
            startActivity(browserIntent);
        }
        else if (id == R.id.vkgroop) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlvk)));
            startActivity(browserIntent);
        }

        else if (id == R.id.exit) {
            finish();
        }

        // Every drawer choice, exit included, closes the drawer and reports the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The dialog cannot be dismissed, and its only button relaunches the app, so the next onCreate
     * reads the newly stored purchase flag.
     */
    private void restartDialog() {

        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(this);
        dialogBuild.setTitle(resources.getString(R.string.msg_notification_Title));
        dialogBuild.setCancelable(false);
        dialogBuild.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                restartApp();
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = dialogBuild.create();
        alertDialog.show();
    }
    private void restartApp() {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
        // getLaunchIntentForPackage can return null when the package has no launcher activity. In
        // that case nothing is started.
        if (intent != null) {
            // CLEAR_TOP removes activities stacked above an existing instance of the launch
            // activity instead of adding another one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Only the product id from resources counts; purchases of any other id are ignored.
        if (productId.equals(PRODUCT_ID())) {
            setIsPurchased(true, this);
            restartDialog();
            Toast.makeText(this, getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onPurchaseHistoryRestored() {

        // After a restore, the processor's own record decides, and a match is treated exactly like
        // a fresh purchase.
        if (bp.isPurchased(PRODUCT_ID())) {
            setIsPurchased(true, this);
            restartDialog();
            Toast.makeText(this, getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }
    @Override
    public void onBillingInitialized() {
        initialize = true;
    }
    /**
     * apply writes to disk asynchronously, but later reads of the same preferences see the new
     * value at once.
     */
    public void setIsPurchased(boolean isPurchased, Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(PRODUCT_ID_BOUGHT, isPurchased);
        ed.apply();
    }
    /**
     * Static, so any context can read the flag. Returns false when nothing has been stored yet.
     */
    public static boolean getIsPurchased(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPurchased = preferences.getBoolean(PRODUCT_ID_BOUGHT, false);
        return isPurchased;
    }
    /**
     * The product id comes from a resource string. PRODUCT_ID_BOUGHT is only the preference key.
     */
    private String PRODUCT_ID() {
        return getResources().getString(R.string.product_id);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bp.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        // bp is null when no license key was configured, so release is guarded.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_masterdetail;
    }
}
