/*
 * Checks SearchableActivity's search against four offers that OfferSyncer stores before each test.
 * It does this first by sending ACTION_SEARCH intents to a running activity and reading the
 * toolbar, the list and the empty message, then by calling filterOffers directly and counting
 * adapter items. The expected matching ignores case and spaces, always uses the product name, and
 * uses the brand only where geral is not "sim".
 */
package br.app.kupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.app.kupons.model.Oferta;
import br.app.kupons.sync.OfferSyncer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest extends AppTestSupport {

    static Oferta offer(String id, String brand, String name, String geral) {
        Oferta o = new Oferta();
        o.setIdOferta(id);
        o.setNomeMarca(brand);
        o.setNomeProd(name);
        o.setGeral(geral);
        o.setTag("GB-1");
        o.setHexaCor("#1E88E5");
        o.setValor("999.90");
        o.setDataHoraPub("2026-12-01 10:00");
        return o;
    }

    /**
     * Offer 3 names Xiaomi in its product but has brand Samsung and geral "sim", and offer 2 has a
     * null geral, so the four offers tell name matches apart from brand matches.
     */
    @Before
    public void storeOffers() {
        new OfferSyncer().syncOffers(RuntimeEnvironment.getApplication(), Arrays.asList(
                offer("1", "Xiaomi", "Redmi Note 8", "nao"),
                offer("2", "Motorola", "Moto G8", null),
                offer("3", "Samsung", "Semana Xiaomi de ofertas", "sim"),
                offer("4", "Samsung", "Galaxy A50", "nao")));
    }

    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    /**
     * The empty message is found by an id held in an integer resource rather than by an R.id, so a
     * null result means no view with that id is in the layout.
     */
    private static View emptyMessage(SearchableActivity activity) {
        return activity.findViewById(activity.getResources().getInteger(R.integer.id_txt_searchable_vazio));
    }

    @Test
    public void searchListsMatchesTitlesTheToolbarAndShowsAMessageWhenNothingMatches() {
        ActivityController<SearchableActivity> controller =
                Robolectric.buildActivity(SearchableActivity.class, search("moto")).setup();
        SearchableActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.tb_main);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertEquals("moto", toolbar.getTitle().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // Two misses in a row come before the checks, so the checks must hold after a repeated
        // empty result and not only after the first one.
        controller.newIntent(search("iphone"));
        controller.newIntent(search("nokia"));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Nenhuma oferta encontrada.", ((TextView) emptyMessage(activity)).getText().toString());

        controller.newIntent(search("galaxy"));
        assertEquals(View.VISIBLE, list.getVisibility());
        // After a hit, the message view is expected to be gone from the layout altogether, not
        // merely hidden.
        assertNull(emptyMessage(activity));
        assertEquals(1, list.getAdapter().getItemCount());

        // Pending main-looper tasks run before the clicks; every ImageButton child of the toolbar
        // is clicked, and one of them is expected to finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Assumes filterOffers updates the adapter at once, since the count is read straight after the
     * call.
     */
    private static int matches(SearchableActivity activity, String text) {
        activity.filterOffers(text);
        return ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    @Test
    public void matchingIgnoresCaseAndSpacesUsesBrandOnlyForRegularOffersAndReachesTheLastOffer() {
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class, new Intent()).setup().get();
        // Traced against the stored offers: "RED mi" hits only offer 1; "xiaomi" hits offer 1 by
        // brand and offer 3 by name, giving 2; "Sam sung" hits offer 4 but not offer 3, whose
        // geral is "sim"; an empty text keeps all 4.
        assertEquals(1, matches(activity, "RED mi"));
        assertEquals(2, matches(activity, "xiaomi"));
        assertEquals(1, matches(activity, "Sam sung"));
        assertEquals(1, matches(activity, "galaxy a50"));
        assertEquals(4, matches(activity, ""));
    }
}
