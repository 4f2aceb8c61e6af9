/*
 * Drives MainListActivity through Robolectric and checks what its screen shows after taps,
 * searches, toolbar back presses, drawer picks and purchase callbacks. Each test first calls
 * start(), because every helper reads views from the activity field that start() fills. Helpers
 * that read the screen first run the main looper's queued tasks, so fragment changes and list
 * updates posted by the activity show up before anything is asserted. Favourites are checked both
 * on the screen and through FavModelFull queries, and records saved before start() are ones the
 * activity finds when it opens.
 */
package com.jalvadex.razvitiye_rechi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {

    /**
     * Kept as a field rather than a local so the scroll test can pause and resume the same
     * activity it started.
     */
    private ActivityController<MainListActivity> controller =
            Robolectric.buildActivity(MainListActivity.class);
    private MainListActivity activity;

    /**
     * setup() takes the activity through create, start and resume, so its lists, drawer and banner
     * exist once this returns.
     */
    private void start() {
        activity = controller.setup().get();
    }

    /**
     * Lists are looked up inside a given container, so on a two-pane screen the sections list and
     * the detail list are told apart by their container ids.
     */
    private RecyclerView list(int containerId) {
        idle();
        return (RecyclerView) activity.findViewById(containerId).findViewById(R.id.main_recycler_view);
    }

    private RecyclerView list() {
        return list(R.id.fragmentContainer);
    }

    /** The text of each row shown: the card title where the row shows a category card. */
    private List<String> rows() {
        RecyclerView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Counts only rows that are laid out, not every adapter item. A row whose cv view is
            // not visible is read as a card from titleCat. In the by-letter grid that gives the
            // three letters, and in an exercise list it gives each row's title.
            boolean card = row.findViewById(R.id.cv).getVisibility() != View.VISIBLE;
            rows.add(((TextView) row.findViewById(card ? R.id.titleCat : R.id.title)).getText().toString());
        }
        return rows;
    }

    /**
     * The position is the index among laid-out children, so after scrolling it is no longer the
     * adapter position.
     */
    private View row(int position, int viewId) {
        return list().getChildAt(position).findViewById(viewId);
    }

    /**
     * Submit is false, so only the query text changes and filtering has to follow from the text
     * change alone. Passing an empty string brings back the full rows.
     */
    private void search(String query) {
        idle();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
    }

    /**
     * Clicks every ImageButton in the toolbar, which is where the toolbar's navigation button
     * sits. If the toolbar held a second ImageButton, that one would be clicked too.
     */
    private void back() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private CharSequence title() {
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean drawerItemShown(int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id).isVisible();
    }

    private void selectDrawerItem(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Gives the resource the heart drawable was created from, so a filled heart can be told from a
     * border heart without comparing bitmaps.
     */
    private int favouriteIcon(int position) {
        return shadowOf(((ImageButton) row(position, R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsOnTheSectionsWithBannerAndDisableAdsItem() {
        start();
        assertEquals("Развитие речи", title().toString());
        assertEquals(Arrays.asList("Все упражнения", "По буквам", "Избранное"), rows());
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.banner);
        // The banner container's first child is the AdView that Ads.showBanner adds when no
        // purchase is stored.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(drawerItemShown(R.id.all3));
    }

    @Test
    public void sectionSearchOpensTheSectionTappedNotItsFilteredPosition() {
        start();
        // After filtering, the favourites card is at index 0, so the title check shows that a tap
        // opens the section the card names, not whatever sits at that index in the full list.
        search("избр");
        assertEquals(Collections.singletonList("Избранное"), rows());
        row(0, R.id.cv).performClick();
        idle();
        assertEquals("Избранное", title().toString());
    }

    @Test
    public void allExercisesListSearchAndBack() {
        start();
        row(0, R.id.cv).performClick();
        assertEquals("Все звуки", title().toString());
        assertEquals(6, rows().size());
        search("КЛАР");
        assertEquals(Collections.singletonList(
                "Карл у Клары украл кораллы, а Клара у Карла украла кларнет."), rows());
        search("");
        assertEquals(6, rows().size());
        back();
        assertEquals(3, rows().size());
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void allExercisesKeepsTheFirstVisibleRowAcrossPauseAndResume() {
        start();
        row(0, R.id.cv).performClick();
        list().scrollToPosition(5);
        idle();
        int first = ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);
        // Scrolling back to 0 while paused means the assertion only passes if resume puts back the
        // position saved before the pause.
        controller.pause();
        list().scrollToPosition(0);
        controller.resume();
        assertEquals(first, ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void byLetterOpensALettersExercisesAndGoesBackStepByStep() {
        start();
        row(1, R.id.cv).performClick();
        assertEquals(Arrays.asList("Р", "Л", "Ш"), rows());
        row(1, R.id.cvCat).performClick();
        assertEquals("Л", title().toString());
        assertEquals(Arrays.asList("Полили ли лилии? Видели ли Лидию?",
                "Мила мыла мишку мылом, Мила мыло уронила."), rows());
        // Neither of this letter's two rows contains the query, yet one match shows, so a search
        // here reaches exercises outside the opened letter.
        search("саша");
        assertEquals(Collections.singletonList("Шла Саша по шоссе и сосала сушку."), rows());
        search("");
        assertEquals(2, rows().size());
        // Back goes one step at a time: first from the letter's exercises to the letter grid, then
        // from the grid to the sections.
        back();
        assertEquals(Arrays.asList("Р", "Л", "Ш"), rows());
        back();
        assertEquals(3, rows().size());
        assertEquals("Развитие речи", title().toString());
    }

    @Test
    public void heartSavesAndDeletesAFavouriteAndFollowsTheDatabase() {
        start();
        row(0, R.id.cv).performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_border_white_24dp, favouriteIcon(1));
        row(1, R.id.fab).performClick();
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white_24dp, favouriteIcon(1));
        assertEquals("Карл и Клара", FavModelFull.listAll(FavModelFull.class).get(0).title);
        // Binding the rows again shows that the filled heart comes from what is stored, not only
        // from the state left by the click.
        list().getAdapter().notifyDataSetChanged();
        assertEquals(R.drawable.ic_favorite_white_24dp, favouriteIcon(1));
        row(1, R.id.fab).performClick();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, favouriteIcon(1));
        assertTrue(FavModelFull.listAll(FavModelFull.class).isEmpty());
    }

    @Test
    public void byLetterSearchClearedOnTheGridBringsBackTheGrid() {
        start();
        row(1, R.id.cv).performClick();
        search("ШАШКИ");
        assertEquals(Collections.singletonList("У Сашки в кармашке шишки и шашки."), rows());
        // While a query is active the grid is swapped for a plain list of matching exercises.
        // Clearing the query must bring back both the grid layout and the section title.
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        search("");
        assertEquals(Arrays.asList("Р", "Л", "Ш"), rows());
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Все звуки", title().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void byLetterBackFromALetterInLandscapeListsTheLettersAgain() {
        start();
        row(1, R.id.cv).performClick();
        row(1, R.id.cvCat).performClick();
        back();
        assertEquals(Arrays.asList("Р", "Л", "Ш"), rows());
    }

    @Test
    public void favouritesAreFoundAddedAndRemovedByTitle() {
        // Two records share a title but have other ids and texts. The filled heart and the empty
        // result after one click show that favourites are matched and deleted by title.
        new FavModelFull(100, "Шашки", "другой текст", "9", "9").save();
        new FavModelFull(101, "Шашки", "ещё текст", "9", "9").save();
        start();
        row(1, R.id.cv).performClick();
        row(2, R.id.cvCat).performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_white_24dp, favouriteIcon(1));
        row(1, R.id.fab).performClick();
        assertTrue(FavModelFull.find(FavModelFull.class, "title = ?", "Шашки").isEmpty());
        // The second click saves a single new record built from the exercise itself: its id 8, its
        // text and its two category values.
        row(1, R.id.fab).performClick();
        List<FavModelFull> saved = FavModelFull.listAll(FavModelFull.class);
        assertEquals(1, saved.size());
        assertEquals(8, saved.get(0).mid);
        assertEquals("У Сашки в кармашке шишки и шашки.", saved.get(0).mopis);
        assertEquals("3", saved.get(0).mcat);
        assertEquals("1", saved.get(0).mcat2);
    }

    @Test
    public void favouritesListSearchAndRemove() {
        new FavModelFull(3, "Трава", "На дворе трава, на траве дрова.", "1", "1").save();
        new FavModelFull(7, "Саша", "Шла Саша по шоссе и сосала сушку.", "3", "1").save();
        start();
        row(2, R.id.cv).performClick();
        assertEquals(2, rows().size());
        search("шоссе");
        assertEquals(Collections.singletonList("Шла Саша по шоссе и сосала сушку."), rows());
        search("");
        // Removing from the favourites screen takes the row out of the list at once and leaves one
        // stored record.
        row(0, R.id.fab).performClick();
        assertEquals(Collections.singletonList("Шла Саша по шоссе и сосала сушку."), rows());
        assertEquals(1, FavModelFull.listAll(FavModelFull.class).size());
    }

    @Test
    public void drawerLinksOpenTheirAddressesExitFinishesAndTheDrawerCloses() {
        start();
        // Both arrays are read by the same index, so each drawer item is paired with the address
        // it must open.
        int[] items = {R.id.ocen, R.id.drugpril, R.id.vkgroop};
        int[] urls = {R.string.urlocen, R.string.urldrugpril, R.string.urlvk};
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened again on each pass because each pick must close it, as the last
            // assertion in the loop checks.
            drawer.openDrawer(GravityCompat.START);
            selectDrawerItem(items[i]);
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(urls[i]), intent.getDataString());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        selectDrawerItem(R.id.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredPurchaseHidesBannerAndDisableAdsItemAndAnswersAll3() {
        // The purchase flag is stored before the activity starts because start-up decides whether
        // to add the banner and show the disable-ads item.
        PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).edit().putBoolean("item_1_bought", true).commit();
        start();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner)).getChildCount());
        assertFalse(drawerItemShown(R.id.all3));
        selectDrawerItem(R.id.all3);
        assertEquals("Реклама уже отключена", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutBillingAll3BuysNothingAndOnlyThePurchaseCallbackStoresIt() {
        start();
        // With no billing service reachable, this pick starts nothing and shows no toast.
        selectDrawerItem(R.id.all3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(MainListActivity.getIsPurchased(activity));

        // A purchase callback for any other product id leaves the flag unset and opens no dialog.
        activity.onProductPurchased("another_item", null);
        assertFalse(MainListActivity.getIsPurchased(activity));
        assertNull(ShadowDialog.getLatestDialog());

        activity.onProductPurchased(activity.getString(R.string.product_id), null);
        assertTrue(MainListActivity.getIsPurchased(activity));
        assertEquals("Покупка прошла успешно", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Перезапустите приложение, чтобы отключить рекламу",
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Confirming the dialog starts MainListActivity again, which is the restart the dialog
        // text asks for.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void largeScreensOpenASectionBesideTheSections() {
        start();
        row(1, R.id.cv).performClick();
        assertEquals(3, list(R.id.fragmentContainer).getChildCount());
        RecyclerView detail = list(R.id.detail_fragment_container);
        assertNotNull(detail);
        assertEquals(3, detail.getAdapter().getItemCount());
    }
}
