/*
 * Holds one page of offers from paginated JSON, with Gson filling the page numbers, page size,
 * next-page URL and the offer list under data.
 */
package br.app.kupons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfertaPage implements Serializable {
    @SerializedName("current_page")
    private Integer currentPage;
    @SerializedName("per_page")
    private Integer pageSize;
    @SerializedName("next_page_url")
    private String nextPageUrl;
    @SerializedName("last_page")
    private Integer lastPage;
    /**
     * Starts as an empty list, so getOfertas is non-null unless the JSON carries an explicit null
     * for data.
     */
    @SerializedName("data")
    private List<Oferta> ofertas = new ArrayList<>();

    public Integer getCurrentPage() {
        return currentPage;
    }

    public List<Oferta> getOfertas() {
        return ofertas;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public Integer getLastPage() {
        return lastPage;
    }
}
