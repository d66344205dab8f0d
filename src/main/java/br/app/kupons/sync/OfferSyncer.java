/*
 * Stores a downloaded offer list in the local oferta table. With no rows yet, every offer is
 * inserted directly; otherwise each offer's id decides between insert and update.
 */
package br.app.kupons.sync;

import android.content.Context;
import android.database.DatabaseUtils;

import br.app.kupons.db.DatabaseHelper;
import br.app.kupons.db.OfertaDao;
import br.app.kupons.model.Oferta;

import java.util.List;

public class OfferSyncer {
    public void syncOffers(Context context, List<Oferta> ofertas){
        DatabaseHelper helper = new DatabaseHelper(context);
        // The count is taken and the helper closed before writing; each DAO call works from the
        // context alone.
        long numRows = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "oferta");
        helper.close();

        // Treats a null list as zero offers, leaving the table untouched.
        int tamLista = (ofertas != null?ofertas.size():0);
        // An empty table skips the per-id lookup, since no stored offer can match.
        if (numRows == 0) {
            //Persist new offers
            for (int i = 0; i < tamLista; i++) {
                OfertaDao.insertOferta(ofertas.get(i), context);
            }
        }else{
            for (int i = 0; i < tamLista; i++) {
                // New ids are inserted and stored ones updated.
                if (OfertaDao.isNewOferta(ofertas.get(i).getIdOferta(), context)) {
                    OfertaDao.insertOferta(ofertas.get(i), context);
                }else{
                    OfertaDao.updateOferta(ofertas.get(i), context);
                }
            }
        }
    }
}
