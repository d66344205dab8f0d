/*
 * Defines the local SQLite database "kupons" at schema version 3, holding an oferta and a
 * categoria table, and gives this package's DAOs raw query, insert and update calls. The query
 * methods hand back an open Cursor and leave closing to the caller, while insert and update close
 * the writable database themselves. onCreate builds the full current schema on first open and
 * onUpgrade brings older files forward.
 */
package br.app.kupons.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade on the next open of an
        // existing file.
        super(context, "kupons", null, 3);
    }

    /**
     * The returned Cursor reads through the database this helper holds open, so the caller closes
     * the cursor before calling close on the helper.
     */
    Cursor query(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    Cursor query(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    void insert(String tableName, ContentValues values) {
        SQLiteDatabase database = getWritableDatabase();
        database.insert(tableName, null, values);
        database.close();
    }

    void update(String tableName, String whereClause, ContentValues values, String[] whereArgs) {
        SQLiteDatabase database = getWritableDatabase();
        database.update(tableName, values, whereClause, whereArgs);
        database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so it must already hold every column
        // of the current version, including geral.
        String sql = "CREATE TABLE oferta (" +
                " id                         integer primary key autoincrement," +
                " id_oferta                 TEXT," +
                " id_link                   TEXT," +
                " id_modelo                 TEXT," +
                " nome_prod                 TEXT," +
                " geral                     TEXT," +
                " destaque_categoria        INTEGER," +
                " destaque_principal        INTEGER," +
                " descricao                 TEXT," +
                " descricao_oferta          TEXT," +
                " valor                     TEXT," +
                " cupom                     TEXT," +
                " data                      TEXT," +
                " data_hora_pub             TEXT," +
                " id_prod                   TEXT," +
                " ram                       TEXT," +
                " memoria                   TEXT," +
                " cor                       TEXT," +
                " hexa_cor                  TEXT," +
                " slot                      TEXT," +
                " link                      TEXT," +
                " tag                       TEXT," +
                " sku                       TEXT," +
                " nome_marca                TEXT," +
                " nome_categoria            TEXT," +
                " foto                      TEXT," +
                " processador               TEXT," +
                " gpu                       TEXT," +
                " so                        TEXT," +
                " camera                    TEXT," +
                " camera_frontal            TEXT," +
                " tamanho_tela              TEXT," +
                " resolucao_tela            TEXT," +
                " bateria                   TEXT," +
                " dimensoes                 TEXT," +
                " digital                   TEXT);";

        db.execSQL(sql);

        String sql2 = "CREATE TABLE categoria (" +
                " id                         integer primary key autoincrement," +
                " id_cat                   TEXT," +
                " nome_categoria           TEXT);";
        db.execSQL(sql2);
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so an
     * older build opens a newer file with its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files older than version 3 get the geral column here; a file made at version 3 has it
        // from onCreate and never enters this branch.
        if (oldVersion < 3) {
            String sql = "ALTER TABLE oferta ADD COLUMN geral CHAR(3);";
            db.execSQL(sql);
        }
    }
}
