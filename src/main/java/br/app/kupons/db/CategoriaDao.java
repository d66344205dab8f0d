/*
 * Reads and writes the categoria table through DatabaseHelper, mapping the id_cat and
 * nome_categoria columns to a Categoria. Each method opens its own helper and closes it before
 * returning. Writes never check for duplicates, so callers test isNewCategoria and then pick
 * insertCategoria or updateCategoria.
 */
package br.app.kupons.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.app.kupons.model.Categoria;

import java.util.ArrayList;
import java.util.List;

public class CategoriaDao {
    public static List<Categoria> listCategorias(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        List<Categoria> categorias = new ArrayList<>();
        String sql = "SELECT * FROM categoria;";
        Cursor cursor = helper.query(sql);
        // moveToFirst is false on an empty result, which skips the loop and yields an empty list
        // rather than null.
        if (cursor.moveToFirst()) {
            do {
                Categoria c = new Categoria();
                c.setIdCat(cursor.getString(cursor.getColumnIndex("id_cat")));
                c.setNomeCategoria(cursor.getString(cursor.getColumnIndex("nome_categoria")));
                categorias.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        helper.close();
        return categorias;
    }

    /**
     * Inserts without a duplicate check. Callers are expected to test isNewCategoria first.
     */
    public static void insertCategoria(Categoria c, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        ContentValues values = new ContentValues();
        values.put("id_cat", c.getIdCat());
        values.put("nome_categoria", c.getNomeCategoria());
        helper.insert("categoria", values);
        helper.close();
    }

    // returns true when no categoria with this id is stored yet
    public static boolean isNewCategoria(String id, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        String result = null;
        String sql = "SELECT * FROM categoria where id_cat = ? ;";
        // String.valueOf turns a null id into the text "null", which is then looked up as a
        // literal value.
        Cursor cursor = helper.query(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                // Only whether a row matched counts; if several rows share the id, the last value
                // read is kept.
                result = cursor.getString(cursor.getColumnIndex("id_cat"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        helper.close();
        return result == null;
    }

    public static void updateCategoria(Categoria c, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        ContentValues values = new ContentValues();

        values.put("id_cat", c.getIdCat());
        values.put("nome_categoria", c.getNomeCategoria());

        // The row is matched by its own id, so writing id_cat back keeps it unchanged; an unknown
        // id changes no row and adds none.
        helper.update("categoria", "id_cat = ?", values, new String[]{c.getIdCat()});
        helper.close();
    }

}
