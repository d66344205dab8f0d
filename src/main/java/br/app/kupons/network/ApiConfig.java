/*
 * Supplies the API base address from the system property kupons.api, falling back to a built-in
 * default.
 */
package br.app.kupons.network;

public class ApiConfig {
    private String baseUrl;

    public ApiConfig() {
        this.baseUrl = System.getProperty("kupons.api", "https://deals.example");
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }
}
