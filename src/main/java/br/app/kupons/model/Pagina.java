/*
 * Carries a page number that Gson writes under the key page; within this class only setPage and
 * toString touch it.
 */
package br.app.kupons.model;

import com.google.gson.annotations.SerializedName;

public class Pagina {
    @SerializedName("page")
    int page;

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "Pagina{" +
                "page=" + page +
                '}';
    }
}
