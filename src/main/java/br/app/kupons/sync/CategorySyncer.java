/*
 * Saves a downloaded category list into the local categoria table. When the table is empty, every
 * item is inserted; otherwise each item's id decides between insert and update.
 */
package br.app.kupons.sync;

import android.content.Context;
import android.database.DatabaseUtils;

import br.app.kupons.db.CategoriaDao;
import br.app.kupons.db.DatabaseHelper;
import br.app.kupons.model.Categoria;

import java.util.List;

public class CategorySyncer {
    public void syncCategories(Context context, List<Categoria> categorias){
        DatabaseHelper helper = new DatabaseHelper(context);
        // The row count is read and the helper closed before any write; the DAO calls receive only
        // the context.
        long numRows = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "categoria");
        helper.close();

        // A null list counts as empty, so nothing is written.
        int tamLista = (categorias != null?categorias.size():0);
        // An empty table skips the per-id lookup, since no stored category can match.
        if (numRows == 0) {
            //Persist new categories
            for (int i = 0; i < tamLista; i++) {
                CategoriaDao.insertCategoria(categorias.get(i), context);
            }
        }else{
            for (int i = 0; i < tamLista; i++) {
                // New ids are inserted and stored ones updated.
                if (CategoriaDao.isNewCategoria(categorias.get(i).getIdCat(), context)) {
                    CategoriaDao.insertCategoria(categorias.get(i), context);
                }else{
                    CategoriaDao.updateCategoria(categorias.get(i), context);
                }
            }
        }
    }
}
