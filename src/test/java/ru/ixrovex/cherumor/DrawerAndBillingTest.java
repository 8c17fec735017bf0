/*
 * Drives MainListActivity through its navigation drawer and its purchase callbacks under
 * Robolectric, using StartApp's launch and select helpers. The drawer test checks that the list
 * items swap the fragment in R.id.fragment_container, that the link items start ACTION_VIEW
 * intents and that exit finishes the activity, each leaving the drawer closed. The billing tests
 * call the activity's purchase callbacks directly and read the result through the static
 * getIsPurchased, the latest dialog and toast, and the intents the activity started.
 */
package ru.ixrovex.cherumor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ixrovex.cherumor.StartApp.launch;
import static ru.ixrovex.cherumor.StartApp.select;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndBillingTest {

    /**
     * select opens the drawer before it picks an item, so a closed drawer here means the activity
     * closed it in answer to that item.
     */
    private static void assertDrawerClosed(MainListActivity activity) {
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /**
     * No purchase flag may be set and nothing may be shown: Robolectric gives null for the latest
     * dialog and the latest toast when none was shown in this test.
     */
    private static void assertNothingGranted(MainListActivity activity) {
        assertFalse(MainListActivity.getIsPurchased(activity));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void drawerSwapsTheListsOpensTheLinksAndExits() {
        MainListActivity activity = launch().get();

        select(activity, R.id.fav);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavListFragment);
        assertDrawerClosed(activity);
        select(activity, R.id.all);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainListFragment);
        assertDrawerClosed(activity);

        // The two arrays pair by index, so each drawer item is checked against its own address
        // string; getNextStartedActivity takes one intent per call, so each pass reads only the
        // intent its own item started.
        int[] items = {R.id.ocen, R.id.drugpril, R.id.vkgroop};
        int[] urls = {R.string.urlocen, R.string.urldrugpril, R.string.urlvk};
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(activity.getString(urls[i])), view.getData());
            assertDrawerClosed(activity);
        }

        select(activity, R.id.exit);
        assertTrue(activity.isFinishing());
        assertDrawerClosed(activity);
    }

    @Test
    public void disableAdsUnpaidAsksTheStoreAndGrantsNothing() {
        MainListActivity activity = launch().get();
        select(activity, R.id.all2);
        assertNothingGranted(activity);
        assertDrawerClosed(activity);
    }

    @Test
    public void theProductBoughtSavesTheFlagAsksForARestartAndDisablesAds() {
        MainListActivity activity = launch().get();
        // Stands for the store reporting the product bought.
        activity.onProductPurchased(activity.getString(R.string.product_id), null);

        assertTrue(MainListActivity.getIsPurchased(activity));
        assertEquals(activity.getString(R.string.settings_purchase_success), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restart is looked for only after the main looper has run its pending tasks, so any
        // work the button click posted has run.
        shadowOf(getMainLooper()).idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
                restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A second launch still finds the product bought, so picking the disable-ads item now
        // shows the already-disabled toast.
        MainListActivity restarted = launch().get();
        select(restarted, R.id.all2);
        assertEquals(activity.getString(R.string.txt_ads_is_already_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherProductOrAHistoryWithoutTheProductGrantsNothing() {
        MainListActivity activity = launch().get();
        // A product id other than R.string.product_id must not set the flag, and neither must a
        // restored history when nothing was bought in this test; neither may show a dialog or a
        // toast.
        activity.onProductPurchased("another_product", null);
        activity.onPurchaseHistoryRestored();
        assertNothingGranted(activity);
    }
}
