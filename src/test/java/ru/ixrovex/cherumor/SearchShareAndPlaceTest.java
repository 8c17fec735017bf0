/*
 * Checks the search field, the share button (R.id.fab2) and the saved scroll place of the main
 * list. A query filters the shown list ignoring case and renumbers its cards against the filtered
 * count, and an empty query brings every card back. Sharing a card starts a chooser around a
 * text/plain ACTION_SEND whose text is the card's shown text, a blank line and the
 * R.string.urlocen address. The main list's first visible position is stored when the activity
 * stops and is applied on the next launch.
 */
package ru.ixrovex.cherumor;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ixrovex.cherumor.StartApp.launch;
import static ru.ixrovex.cherumor.StartApp.list;
import static ru.ixrovex.cherumor.StartApp.select;
import static ru.ixrovex.cherumor.StartApp.text;

@RunWith(RobolectricTestRunner.class)
public class SearchShareAndPlaceTest {

    /**
     * The query is set without being submitted, so the list has to be filtered as the text
     * changes, with no submit step.
     */
    private static void search(MainListActivity activity, String query) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
    }

    /** Shares the shown card at the position and returns the ACTION_SEND intent in the chooser. */
    private static Intent share(MainListActivity activity, int position) {
        list(activity).getLayoutManager().findViewByPosition(position).findViewById(R.id.fab2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void searchShowsOnlyTheMainCardsHoldingTheQueryInAnyCase() {
        MainListActivity activity = launch().get();
        int total = list(activity).getAdapter().getItemCount();

        // The query is in upper case while the check below lower-cases each title, so finding
        // exactly two cards shows the filter ignores case; each kept card is numbered from 1 out
        // of 2.
        search(activity, "БУДИЛЬНИК");
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View card = list.getLayoutManager().findViewByPosition(i);
            assertTrue(text(card, R.id.title).toLowerCase().contains("будильник"));
            assertEquals(Integer.toString(i + 1), text(card, R.id.chislo));
            assertEquals(" / 2", text(card, R.id.chisloAll));
        }

        search(activity, "");
        assertEquals(total, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void shareOfAMainCardSendsTheShownCardsTextAndTheStoreAddress() {
        MainListActivity activity = launch().get();
        search(activity, "будильник");
        // Position 1 of the filtered list is shared, so the sent text must be the one shown there,
        // not the text at position 1 of the full list.
        String shown = text(list(activity).getLayoutManager().findViewByPosition(1), R.id.title);

        Intent send = share(activity, 1);
        assertEquals(shown + "\n\n" + activity.getString(R.string.urlocen),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouritesListIsSearchedAndSharedByItsShownCards() {
        MainListActivity activity = launch().get();
        RecyclerView main = list(activity);
        // Cards 0 and 1 are saved, but only the second holds the query, so the favourites list
        // filters down to one card numbered out of 1, and sharing it sends that text.
        main.getLayoutManager().findViewByPosition(0).findViewById(R.id.fab).performClick();
        main.getLayoutManager().findViewByPosition(1).findViewById(R.id.fab).performClick();
        String second = text(main.getLayoutManager().findViewByPosition(1), R.id.title);
        select(activity, R.id.fav);

        search(activity, "БУДИЛЬНИК");
        RecyclerView favs = list(activity);
        assertEquals(1, favs.getAdapter().getItemCount());
        assertEquals(second, text(favs.getLayoutManager().findViewByPosition(0), R.id.title));
        assertEquals(" / 1", text(favs.getLayoutManager().findViewByPosition(0), R.id.chisloAll));
        assertEquals(second + "\n\n" + activity.getString(R.string.urlocen),
                share(activity, 0).getStringExtra(Intent.EXTRA_TEXT));

        search(activity, "");
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void theMainListComesBackAtItsFirstVisibleCard() {
        ActivityController<MainListActivity> controller = launch();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.list);
        list.scrollToPosition(3);
        // The second of idle time lets the layout that the scroll asks for run, so
        // findFirstVisibleItemPosition reports 3.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Pausing and stopping stores the position as the string "3" under the key "index" in the
        // private preferences file "index"; a new launch in the same test reads it and scrolls
        // back to card 3.
        controller.pause().stop();
        assertEquals("3", controller.get().getSharedPreferences("index", 0).getString("index", null));

        MainListActivity again = launch().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView restored = (RecyclerView) again.findViewById(R.id.list);
        assertEquals(3, ((LinearLayoutManager) restored.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
