/*
 * Holds one category as id and name, with Gson using the JSON keys id_cat and nome_categoria and
 * CategoriaDao the same-named columns.
 */
package br.app.kupons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Categoria implements Serializable {
    @SerializedName("id_cat")
    private String idCat;
    @SerializedName("nome_categoria")
    private String nomeCategoria;

    public Categoria() {
    }

    public Categoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    public String getIdCat() {
        return idCat;
    }

    public void setIdCat(String idCat) {
        this.idCat = idCat;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    @Override
    public String toString() {
        // Returns the name alone, which is null for an instance from the no-argument constructor
        // until setNomeCategoria runs.
        return nomeCategoria;
    }
}
