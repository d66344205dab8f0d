/*
 * Drives the main offer list. At launch it shows the stored offers, then loads page one and the
 * categories from the backend while loadingDialog shows, and replaces the list. Scrolling to the
 * end appends the next page behind a trailing loading row, pull-to-refresh reloads, and the filter
 * button narrows the list by category. A failed request raises an "Oops!" dialog with a retry. The
 * tests read the activity's package-visible fields directly and use the DAOs to check what was
 * stored. They switch kupons.api between the backend and a failing path to make chosen requests
 * fail.
 */
package br.app.kupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.app.kupons.db.CategoriaDao;
import br.app.kupons.db.DatabaseHelper;
import br.app.kupons.db.OfertaDao;
import br.app.kupons.model.Oferta;
import br.app.kupons.sync.OfferSyncer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest extends AppTestSupport {

    /**
     * setup() takes the activity through create, start, resume and visible, so the first backend
     * request starts here.
     */
    private ActivityPrincipal launch() {
        return Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
    }

    /**
     * Loading is over only when the dialog has closed and all five categories are stored; either
     * can happen before the other.
     */
    private ActivityPrincipal launchAndLoad() {
        final ActivityPrincipal activity = launch();
        await(() -> !activity.loadingDialog.isShowing()
                && CategoriaDao.listCategorias(activity).size() == 5);
        return activity;
    }

    /** The ids of the offers that the list shows, the loading row left out. */
    private static List<String> shownIds(ActivityPrincipal activity) {
        // View type 0 is an offer row and type 1 is the loading row, which is skipped.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < activity.offersAdapter.getItemCount(); i++) {
            if (activity.offersAdapter.getItemViewType(i) == 0) {
                ids.add(activity.offersAdapter.getItem(i).getIdOferta());
            }
        }
        return ids;
    }

    private static boolean endsWithLoadingRow(ActivityPrincipal activity) {
        // The last row is the loading row only while more pages remain to fetch.
        return activity.offersAdapter.getItemViewType(activity.offersAdapter.getItemCount() - 1) == 1;
    }

    /**
     * Gives the shared test offer a publish time in the "yyyy-MM-dd HH:mm" form that filterActive
     * compares with the clock, plus a category name.
     */
    private static Oferta offer(String id, String published) {
        Oferta o = SearchableActivityTest.offer(id, "Xiaomi", "Mi 9T", "nao");
        o.setDataHoraPub(published);
        o.setNomeCategoria("GearBest");
        return o;
    }

    @Test
    public void opensWithListFilterButtonAndSearchMenu() {
        ActivityPrincipal activity = launch();
        assertNotNull((RecyclerView) activity.findViewById(R.id.ofeta_rv));
        assertNotNull((FloatingActionButton) activity.findViewById(R.id.fab_filtro));
        // The options menu is built only after a looper turn, so the looper is run before the
        // search item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(actionBar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
    }

    @Test
    public void browseShowsStoredOffersThenReplacesThemWithPageOne() throws Exception {
        // Stores one past offer and one future offer. With the backend down, the launch shows only
        // "stored", because future offers are filtered out.
        new OfferSyncer().syncOffers(RuntimeEnvironment.getApplication(),
                Arrays.asList(offer("stored", "2026-01-02 10:00"), offer("future", "2099-01-01 10:00")));
        int port = backend.port();
        backend.stop();
        assertEquals(Arrays.asList("stored"), shownIds(launch()));

        // The backend restarts on the same port, so the kupons.api value set before each test
        // still reaches it.
        backend = BackendServer.start(port);
        final ActivityPrincipal activity = launch();
        await(() -> !activity.loadingDialog.isShowing() && CategoriaDao.listCategorias(activity).size() == 5);
        List<String> ids = shownIds(activity);
        assertEquals(10, ids.size());
        assertFalse(ids.contains("stored"));
        // The database keeps more offers than the ten that page one puts in the list.
        assertEquals(12, OfertaDao.listOfertas(activity).size());
        assertTrue(endsWithLoadingRow(activity));
        // The order is destaquePrincipal ascending, then, for equal values, the publish day (the
        // first ten characters, yyyy-MM-dd) descending. Times within the same day are not
        // compared.
        for (int i = 1; i < ids.size(); i++) {
            Oferta a = activity.offersAdapter.getItem(i - 1), b = activity.offersAdapter.getItem(i);
            assertTrue(a.getDestaquePrincipal() < b.getDestaquePrincipal()
                    || a.getDestaquePrincipal() == b.getDestaquePrincipal()
                    && a.getDataHoraPub().substring(0, 10).compareTo(b.getDataHoraPub().substring(0, 10)) >= 0);
        }
    }

    @Test
    public void filterActiveKeepsOffersPublishedUpToThisMinute() {
        // The activity is built without setup, so filterActive runs on plain data and no backend
        // request is made.
        ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).get();
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        // All times are formatted to the minute, so "now" equals the current minute and is kept,
        // while "nextMinute" and "tomorrow" are dropped. Offers published up to the current minute
        // survive, in their input order.
        List<Oferta> offers = Arrays.asList(offer("now", server.format(new Date(now))),
                offer("nextMinute", server.format(new Date(now + 60000))),
                offer("yesterday", server.format(new Date(now - 86400000L))),
                offer("tomorrow", server.format(new Date(now + 86400000L))),
                offer("lastYear", server.format(new Date(now - 366 * 86400000L))));
        List<String> active = new ArrayList<>();
        for (Oferta o : activity.filterActive(offers)) {
            active.add(o.getIdOferta());
        }
        assertEquals(Arrays.asList("now", "yesterday", "lastYear"), active);
    }

    private static void scrollToEndAndLoad(final ActivityPrincipal activity, final int expected) {
        // Scrolling far past the end binds the last row, which asks for the next page; a second of
        // looper time lets the scroll handling run.
        activity.offersView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> shownIds(activity).size() == expected);
    }

    @Test
    public void loadMoreAppendsNextPagesUntilTheLast() {
        ActivityPrincipal activity = launchAndLoad();
        // Page two brings the count to 20 and the loading row stays. Page three adds 9 more, 29 in
        // all, after which the loading row is gone and offer "130" never appears.
        scrollToEndAndLoad(activity, 20);
        assertTrue(endsWithLoadingRow(activity));
        scrollToEndAndLoad(activity, 29);
        assertFalse(endsWithLoadingRow(activity));
        assertFalse(shownIds(activity).contains("130"));
    }

    @Test
    public void pullToRefreshReloadsPageOneAndCategories() throws Exception {
        final ActivityPrincipal activity = launchAndLoad();
        scrollToEndAndLoad(activity, 20);
        // The categories are deleted so that finding five again proves the refresh fetched them.
        new DatabaseHelper(activity).getWritableDatabase().delete("categoria", null, null);
        // The pull gesture only starts a refresh when the list is scrolled to its top.
        activity.offersView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        View swipe = activity.findViewById(R.id.swipe_refresh);
        long t = SystemClock.uptimeMillis();
        // A drag at x=150 from y=100 down to y=900, then a release, is long enough to start
        // refreshing.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 150, step[1], 0));
        }
        assertTrue(activity.refreshLayout.isRefreshing());
        // A device's draw pass calls View.onAnimationEnd on the spinner once it has settled, which
        // is where SwipeRefreshLayout calls onRefresh; Robolectric runs the animation without it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup layout = (ViewGroup) swipe;
        // The spinner is whichever child of the layout is not the list.
        View spinner = layout.getChildAt(layout.getChildAt(0) == activity.offersView ? 1 : 0);
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        onAnimationEnd.invoke(spinner);
        // The refresh shows page one alone, 10 offers instead of the 20 loaded before, and the
        // loading row comes back.
        await(() -> shownIds(activity).size() == 10 && CategoriaDao.listCategorias(activity).size() == 5);
        assertTrue(endsWithLoadingRow(activity));
    }

    /**
     * Opens the category dialog and clicks the row whose text equals name; a pick must close the
     * dialog.
     */
    private static void chooseCategory(ActivityPrincipal activity, String name) {
        activity.filterButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.lista_cat);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterByCategoryShowsOnlyItsOffersOrTheEmptyLayout() {
        ActivityPrincipal activity = launchAndLoad();
        int stored = activity.fetchCurrentOffers().size();

        chooseCategory(activity, "TomTop");
        assertTrue(activity.offersAdapter.getItemCount() > 0);
        for (int i = 0; i < activity.offersAdapter.getItemCount(); i++) {
            assertEquals("TomTop", activity.offersAdapter.getItem(i).getNomeCategoria());
        }

        // No stored offer is in this category, so the list is empty and the empty layout shows.
        // Its button restores the full list and hides the layout again.
        chooseCategory(activity, "Cafago");
        assertEquals(0, activity.offersAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.emptyListLayout.getVisibility());
        activity.emptyButton.performClick();
        assertEquals(stored, activity.offersAdapter.getItemCount());
        assertEquals(View.GONE, activity.emptyListLayout.getVisibility());

        chooseCategory(activity, "GearBest");
        chooseCategory(activity, "Todos");
        assertEquals(stored, activity.offersAdapter.getItemCount());
    }

    @Test
    public void retryAfterAFailureLoadsPageOne() throws Exception {
        int port = backend.port();
        backend.stop();
        final ActivityPrincipal activity = launch();
        // Waits until the latest dialog is no longer the loading dialog; that new dialog is the
        // error dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != activity.loadingDialog
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops!", shadowOf(error).getTitle().toString());

        // The backend restarts on its old port before the positive button retries page one.
        backend = BackendServer.start(port);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !activity.loadingDialog.isShowing() && shownIds(activity).size() == 10);
    }

    /**
     * Waits for a dialog titled "Oops!" that differs from before, so an earlier error dialog does
     * not count.
     */
    private static AlertDialog awaitError(final AlertDialog before) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && "Oops!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anErrorAnswerShowsTheErrorAndAFailedPageLoadsOnTheNextScroll() {
        String api = backend.url();
        // Launching against the failing path shows the error dialog and leaves loadingDialog
        // closed.
        System.setProperty("kupons.api", api + "/fora");
        ActivityPrincipal first = launch();
        AlertDialog error = awaitError(first.loadingDialog);
        assertFalse(first.loadingDialog.isShowing());

        System.setProperty("kupons.api", api);
        ActivityPrincipal activity = launchAndLoad();
        // After a good first load, the path is switched again so that only the next-page request
        // fails; that error dialog is dismissed with its negative button.
        System.setProperty("kupons.api", api + "/fora");
        activity.offersView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(awaitError(error), DialogInterface.BUTTON_NEGATIVE);

        System.setProperty("kupons.api", api);
        // Scrolling back a little and then to the end again must request the failed page once more
        // and reach 20 offers.
        activity.offersView.scrollBy(0, -100);
        scrollToEndAndLoad(activity, 20);
    }

    @Test
    public void aboutOpensFromTheMenu() {
        ActivityPrincipal activity = launch();
        // The action_config item starts ActivitySobre. That screen is then built from the captured
        // intent, and the first child of its content view must read "Kupons".
        shadowOf(activity).clickMenuItem(R.id.action_config);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySobre.class.getName(), about.getComponent().getClassName());
        ActivitySobre screen = Robolectric.buildActivity(ActivitySobre.class, about).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Kupons", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void backAsksAndYesGoesHome() {
        ActivityPrincipal activity = launch();
        // The back button asks for confirmation with a message ending in "sair?". Yes starts a
        // HOME intent and finishes the activity.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("sair?"));
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
