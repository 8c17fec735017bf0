/*
 * Checks the main list right after launch and again after its view is rebuilt. At launch it shows
 * one card per text from ModelLab under the app name, numbered from 1 with a " / total" counter.
 * Both the main and the favourites list must fill their cards again when the shown fragment's view
 * is built anew.
 */
package ru.ixrovex.cherumor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static ru.ixrovex.cherumor.StartApp.launch;
import static ru.ixrovex.cherumor.StartApp.list;
import static ru.ixrovex.cherumor.StartApp.select;
import static ru.ixrovex.cherumor.StartApp.text;

@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {

    @Test
    public void startShowsOneCardPerText() {
        MainListActivity activity = launch().get();
        int total = ModelLab.get(activity).getModels().size();

        assertEquals(activity.getString(R.string.app_name),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = list(activity);
        assertEquals(total, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals(ModelLab.get(activity).getModels().get(0).getTitle(), text(first, R.id.title));
        assertEquals("1", text(first, R.id.chislo));
        assertEquals(" / " + total, text(first, R.id.chisloAll));
    }

    /** Detaches and attaches the shown fragment: its view is built again while it lives on. */
    private static int cardsAfterANewView(MainListActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        // commitNow runs each transaction at once, so the old view is gone and the new one exists
        // before list lays it out and counts its cards.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        return list(activity).getAdapter().getItemCount();
    }

    @Test
    public void bothListsShowTheirCardsAgainInANewView() {
        MainListActivity activity = launch().get();
        // One saved text must not change the main list, which still shows every text, while the
        // favourites list shows only that one text after its view is rebuilt.
        new Contact(ModelLab.get(activity).getModels().get(0).getTitle()).save();
        assertEquals(ModelLab.get(activity).getModels().size(), cardsAfterANewView(activity));

        select(activity, R.id.fav);
        assertEquals(1, cardsAfterANewView(activity));
    }
}
