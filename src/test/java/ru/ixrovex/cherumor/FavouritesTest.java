/*
 * Checks the heart button (R.id.fab) of the cards in both lists against the saved Contact rows. A
 * tap on a card's heart saves or deletes its text, shows a toast and swaps the button's icon and
 * tint. The favourites screen lists the saved texts, and a heart there deletes a text and drops
 * its card. saved counts the rows that hold a text, so each test checks the store itself as well
 * as the screen.
 */
package ru.ixrovex.cherumor;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.ixrovex.cherumor.StartApp.launch;
import static ru.ixrovex.cherumor.StartApp.list;
import static ru.ixrovex.cherumor.StartApp.select;
import static ru.ixrovex.cherumor.StartApp.text;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Reads the drawable resource the icon was created from and the default background tint, so
     * both halves of the heart state are checked: an outline on the accent colour when unsaved, a
     * filled heart on red when saved.
     */
    private static void assertHeart(View card, int drawable, int color) {
        FloatingActionButton fab = (FloatingActionButton) card.findViewById(R.id.fab);
        assertEquals(drawable, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertEquals(card.getResources().getColor(color), fab.getBackgroundTintList().getDefaultColor());
    }

    /**
     * Counts the Contact rows whose opisan column equals the text exactly, so 0 means the text is
     * not saved at all.
     */
    private static int saved(String text) {
        return Contact.find(Contact.class, "opisan = ?", text).size();
    }

    @Test
    public void heartOnAMainCardSavesTheTextThenDeletesIt() {
        MainListActivity activity = launch().get();
        View card = list(activity).getLayoutManager().findViewByPosition(1);
        String title = text(card, R.id.title);
        assertHeart(card, R.drawable.ic_favorite_border_white_24dp, R.color.colorAccent);

        card.findViewById(R.id.fab).performClick();
        assertEquals(1, saved(title));
        assertEquals(activity.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        assertHeart(card, R.drawable.ic_favorite_white_24dp, R.color.colorRed);

        card.findViewById(R.id.fab).performClick();
        assertEquals(0, saved(title));
        assertEquals(activity.getString(R.string.delet_fav), ShadowToast.getTextOfLatestToast());
        assertHeart(card, R.drawable.ic_favorite_border_white_24dp, R.color.colorAccent);
    }

    @Test
    public void favouritesScreenShowsTheSavedTextsAndItsHeartRemovesOne() {
        MainListActivity activity = launch().get();
        RecyclerView main = list(activity);
        String first = text(main.getLayoutManager().findViewByPosition(0), R.id.title);
        String third = text(main.getLayoutManager().findViewByPosition(2), R.id.title);
        // Positions 0 and 2 are saved, so the favourites list holds two cards, the text of
        // position 0 first, each counted against the 2 saved texts.
        main.getLayoutManager().findViewByPosition(0).findViewById(R.id.fab).performClick();
        main.getLayoutManager().findViewByPosition(2).findViewById(R.id.fab).performClick();

        select(activity, R.id.fav);
        assertEquals(activity.getString(R.string.favstr),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView favs = list(activity);
        assertEquals(2, favs.getAdapter().getItemCount());
        View card = favs.getLayoutManager().findViewByPosition(0);
        assertEquals(first, text(card, R.id.title));
        assertEquals(" / 2", text(card, R.id.chisloAll));
        assertHeart(card, R.drawable.ic_favorite_white_24dp, R.color.colorRed);

        card.findViewById(R.id.fab).performClick();
        assertEquals(0, saved(first));
        assertEquals(activity.getString(R.string.delet_fav), ShadowToast.getTextOfLatestToast());
        // The list is laid out again after the tap: one card is left, and the text saved from
        // position 2 has moved up to position 0.
        favs = list(activity);
        assertEquals(1, favs.getAdapter().getItemCount());
        assertEquals(third, text(favs.getLayoutManager().findViewByPosition(0), R.id.title));
    }

    @Test
    public void aSavedTextShowsAFilledHeartAndOneTapDeletesEveryRowOfIt() {
        String title = ModelLab.get(RuntimeEnvironment.getApplication()).getModels().get(0).getTitle();
        // Two rows of the same text make a duplicate; the card still shows the filled heart, and a
        // single tap must leave no row of that text.
        new Contact(title).save();
        new Contact(title).save();

        MainListActivity activity = launch().get();
        View card = list(activity).getLayoutManager().findViewByPosition(0);
        assertHeart(card, R.drawable.ic_favorite_white_24dp, R.color.colorRed);

        card.findViewById(R.id.fab).performClick();
        assertEquals(0, saved(title));
        assertEquals(activity.getString(R.string.delet_fav), ShadowToast.getTextOfLatestToast());
    }
}
