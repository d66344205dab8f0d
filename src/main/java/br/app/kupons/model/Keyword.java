/*
 * Wraps one keyword string, serialized by Gson under the key keyword; no getter exists, so only
 * Gson and toString read it.
 */
package br.app.kupons.model;

import com.google.gson.annotations.SerializedName;

public class Keyword {
    @SerializedName("keyword")
    private String keyword;

    public Keyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        return "Keyword{" +
                "keyword='" + keyword + '\'' +
                '}';
    }
}
