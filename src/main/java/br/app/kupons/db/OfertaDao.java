/*
 * Stores and loads offers in the oferta table, mapping each column to the Oferta property of
 * matching name through DatabaseHelper. listOfertas reads every row back into a list, insertOferta
 * and updateOferta write the same set of columns, and isNewOferta reports whether an id_oferta is
 * already stored. Nothing in the table or in the writes stops duplicates, so the expected order is
 * isNewOferta first and then insert or update. Each method opens a helper of its own and closes it
 * before it returns.
 */
package br.app.kupons.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.app.kupons.model.Oferta;

import java.util.ArrayList;
import java.util.List;

public class OfertaDao {
    /**
     * Returns one Oferta per stored row, or an empty list when the table is empty; the local
     * autoincrement id column is not read.
     */
    public static List<Oferta> listOfertas(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        List<Oferta> ofertas = new ArrayList<>();
        String sql = "SELECT * FROM oferta;";
        Cursor cursor = helper.query(sql);
        // moveToFirst is false on an empty result, which skips the loop so no column is read from
        // a cursor without a current row.
        if (cursor.moveToFirst()) {
            do {
                Oferta o = new Oferta();
                o.setIdOferta(cursor.getString(cursor.getColumnIndex("id_oferta")));
                o.setIdLink(cursor.getString(cursor.getColumnIndex("id_link")));
                o.setIdModelo(cursor.getString(cursor.getColumnIndex("id_modelo")));
                o.setNomeProd(cursor.getString(cursor.getColumnIndex("nome_prod")));
                // geral is read like the other text columns; in a file upgraded from an old
                // version it holds NULL for rows stored before the column was added.
                o.setGeral(cursor.getString(cursor.getColumnIndex("geral")));
                // The two destaque columns are INTEGER, so they are read with getInt into the
                // model's int fields rather than as text.
                o.setDestaqueCategoria(cursor.getInt(cursor.getColumnIndex("destaque_categoria")));
                o.setDestaquePrincipal(cursor.getInt(cursor.getColumnIndex("destaque_principal")));
                o.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                o.setDescricaoOferta(cursor.getString(cursor.getColumnIndex("descricao_oferta")));
                o.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                o.setCupom(cursor.getString(cursor.getColumnIndex("cupom")));
                o.setData(cursor.getString(cursor.getColumnIndex("data")));
                o.setDataHoraPub(cursor.getString(cursor.getColumnIndex("data_hora_pub")));
                o.setIdProd(cursor.getString(cursor.getColumnIndex("id_prod")));
                o.setMemoria(cursor.getString(cursor.getColumnIndex("memoria")));
                o.setRam(cursor.getString(cursor.getColumnIndex("ram")));
                o.setCor(cursor.getString(cursor.getColumnIndex("cor")));
                o.setHexaCor(cursor.getString(cursor.getColumnIndex("hexa_cor")));
                o.setSlot(cursor.getString(cursor.getColumnIndex("slot")));
                o.setLink(cursor.getString(cursor.getColumnIndex("link")));
                o.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                o.setSku(cursor.getString(cursor.getColumnIndex("sku")));
                o.setNomeMarca(cursor.getString(cursor.getColumnIndex("nome_marca")));
                o.setNomeCategoria(cursor.getString(cursor.getColumnIndex("nome_categoria")));
                o.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                o.setProcessador(cursor.getString(cursor.getColumnIndex("processador")));
                o.setGpu(cursor.getString(cursor.getColumnIndex("gpu")));
                o.setSo(cursor.getString(cursor.getColumnIndex("so")));
                o.setCamera(cursor.getString(cursor.getColumnIndex("camera")));
                o.setCameraFrontal(cursor.getString(cursor.getColumnIndex("camera_frontal")));
                o.setTamanhoTela(cursor.getString(cursor.getColumnIndex("tamanho_tela")));
                o.setResolucaoTela(cursor.getString(cursor.getColumnIndex("resolucao_tela")));
                o.setBateria(cursor.getString(cursor.getColumnIndex("bateria")));
                o.setDimensoes(cursor.getString(cursor.getColumnIndex("dimensoes")));
                o.setDigital(cursor.getString(cursor.getColumnIndex("digital")));
                // Rows are appended in cursor order, so the list follows whatever order SQLite
                // returns for this unsorted query.
                ofertas.add(o);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the helper because it still reads through the database the
        // helper holds open.
        cursor.close();
        helper.close();
        return ofertas;
    }

    /**
     * Writes all model fields except the local autoincrement id. Nothing prevents two rows with
     * the same id_oferta, so pair this with isNewOferta.
     */
    public static void insertOferta(Oferta o, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // A null model field is stored as SQL NULL, since ContentValues keeps a null value under
        // its key.
        ContentValues values = new ContentValues();

        values.put("id_oferta", o.getIdOferta());
        values.put("id_link", o.getIdLink());
        values.put("id_modelo", o.getIdModelo());
        values.put("nome_prod", o.getNomeProd());
        values.put("geral", o.getGeral());
        // The int getters are boxed when put, so these two columns receive integers while the rest
        // receive text.
        values.put("destaque_categoria", o.getDestaqueCategoria());
        values.put("destaque_principal", o.getDestaquePrincipal());
        values.put("descricao", o.getDescricao());
        values.put("descricao_oferta", o.getDescricaoOferta());
        values.put("valor", o.getValor());
        values.put("cupom", o.getCupom());
        values.put("data", o.getData());
        values.put("data_hora_pub", o.getDataHoraPub());
        values.put("id_prod", o.getIdProd());
        values.put("memoria", o.getMemoria());
        values.put("ram", o.getRam());
        values.put("cor", o.getCor());
        values.put("hexa_cor", o.getHexaCor());
        values.put("link", o.getLink());
        values.put("tag", o.getTag());
        values.put("sku", o.getSku());
        values.put("nome_marca", o.getNomeMarca());
        values.put("nome_categoria", o.getNomeCategoria());
        values.put("foto", o.getFoto());
        values.put("processador", o.getProcessador());
        values.put("gpu", o.getGpu());
        values.put("slot", o.getSlot());
        values.put("so", o.getSo());
        values.put("camera", o.getCamera());
        values.put("camera_frontal", o.getCameraFrontal());
        values.put("tamanho_tela", o.getTamanhoTela());
        values.put("resolucao_tela", o.getResolucaoTela());
        values.put("bateria", o.getBateria());
        values.put("dimensoes", o.getDimensoes());
        values.put("digital", o.getDigital());

        // helper.insert closes the writable database itself; the close that follows then releases
        // the helper.
        helper.insert("oferta", values);
        helper.close();
    }

    // returns true when no oferta with this id is stored yet
    public static boolean isNewOferta(String id, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        String result = null;
        String sql = "SELECT * FROM oferta where id_oferta = ? ;";
        // String.valueOf turns a null id into the text "null", which is then searched as a literal
        // id_oferta.
        Cursor cursor = helper.query(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                // Only whether a row matched counts; when several rows share the id, the last
                // value read is kept and the answer is still false.
                result = cursor.getString(cursor.getColumnIndex("id_oferta"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        helper.close();
        return result == null;
    }

    /**
     * Overwrites every stored column of the rows whose id_oferta equals the model's, using the
     * same column set as insertOferta; if no row matches, nothing is written and no row is added.
     */
    public static void updateOferta(Oferta o, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        ContentValues values = new ContentValues();

        // Any null field of the model replaces the stored value with NULL, so the update is a full
        // overwrite, not a merge.
        values.put("id_oferta", o.getIdOferta());
        values.put("id_link", o.getIdLink());
        values.put("id_modelo", o.getIdModelo());
        values.put("nome_prod", o.getNomeProd());
        values.put("geral", o.getGeral());
        values.put("destaque_categoria", o.getDestaqueCategoria());
        values.put("destaque_principal", o.getDestaquePrincipal());
        values.put("descricao", o.getDescricao());
        values.put("descricao_oferta", o.getDescricaoOferta());
        values.put("valor", o.getValor());
        values.put("cupom", o.getCupom());
        values.put("data", o.getData());
        values.put("data_hora_pub", o.getDataHoraPub());
        values.put("id_prod", o.getIdProd());
        values.put("memoria", o.getMemoria());
        values.put("ram", o.getRam());
        values.put("cor", o.getCor());
        values.put("hexa_cor", o.getHexaCor());
        values.put("link", o.getLink());
        values.put("tag", o.getTag());
        values.put("sku", o.getSku());
        values.put("nome_marca", o.getNomeMarca());
        values.put("nome_categoria", o.getNomeCategoria());
        values.put("foto", o.getFoto());
        values.put("processador", o.getProcessador());
        values.put("gpu", o.getGpu());
        values.put("slot", o.getSlot());
        values.put("so", o.getSo());
        values.put("camera", o.getCamera());
        values.put("camera_frontal", o.getCameraFrontal());
        values.put("tamanho_tela", o.getTamanhoTela());
        values.put("resolucao_tela", o.getResolucaoTela());
        values.put("bateria", o.getBateria());
        values.put("dimensoes", o.getDimensoes());
        values.put("digital", o.getDigital());

        // The match uses the model's own id_oferta, so the id_oferta written back is the one
        // already stored; with duplicate ids, every matching row is overwritten.
        helper.update("oferta", "id_oferta = ?", values, new String[]{o.getIdOferta()});
        helper.close();
    }
}
