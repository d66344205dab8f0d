/*
 * Syncs offers and categories through OfferSyncer and CategorySyncer into the Robolectric app's
 * storage and reads them back with the DAOs. Each test checks that a second sync updates rows by
 * id and appends new ones.
 */
package br.app.kupons.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import br.app.kupons.db.CategoriaDao;
import br.app.kupons.db.OfertaDao;
import br.app.kupons.model.Categoria;
import br.app.kupons.model.Oferta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Oferta offer(String id, String price) {
        Oferta o = new Oferta();
        o.setIdOferta(id);
        o.setValor(price);
        return o;
    }

    private static Categoria category(String id, String name) {
        Categoria c = new Categoria(name);
        c.setIdCat(id);
        return c;
    }

    @Test
    public void offersAreInsertedThenUpdatedByIdAndNewOnesAdded() {
        new OfferSyncer().syncOffers(context, Arrays.asList(offer("1", "10.00"), offer("2", "20.00")));
        assertEquals(2, OfertaDao.listOfertas(context).size());

        // Offer 2 comes back at index 1 with its new price and offer 3 at index 2, so the listing
        // is expected to keep first-insert order and an update is not expected to move a row.
        new OfferSyncer().syncOffers(context, Arrays.asList(offer("2", "18.00"), offer("3", "30.00")));
        List<Oferta> stored = OfertaDao.listOfertas(context);
        assertEquals(3, stored.size());
        assertEquals("18.00", stored.get(1).getValor());
        assertEquals("3", stored.get(2).getIdOferta());

        // A null list must be accepted and leave the three stored offers untouched.
        new OfferSyncer().syncOffers(context, null);
        assertEquals(3, OfertaDao.listOfertas(context).size());
    }

    @Test
    public void categoriesAreInsertedThenUpdatedByIdAndNewOnesAdded() {
        new CategorySyncer().syncCategories(context, Arrays.asList(category("1", "GearBest")));
        // Category 1 is expected to be renamed in place at index 0, with category 2 added after
        // it.
        new CategorySyncer().syncCategories(context, Arrays.asList(category("1", "Gear Best"), category("2", "TomTop")));
        List<Categoria> stored = CategoriaDao.listCategorias(context);
        assertEquals(2, stored.size());
        assertEquals("Gear Best", stored.get(0).getNomeCategoria());
        assertEquals("TomTop", stored.get(1).getNomeCategoria());
    }
}
