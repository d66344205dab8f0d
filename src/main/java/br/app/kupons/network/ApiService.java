/*
 * Declares the server's JSON endpoints as Retrofit calls and builds the client for them. Every
 * endpoint is a POST under kupons/, resolved against the configured base address plus /api/, and
 * Gson converts the request bodies and the responses.
 */
package br.app.kupons.network;

import okhttp3.OkHttpClient;

import br.app.kupons.model.Categoria;
import br.app.kupons.model.Keyword;
import br.app.kupons.model.Oferta;
import br.app.kupons.model.OfertaPage;
import br.app.kupons.model.Pagina;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface ApiService {
    @POST("kupons/ofertas-paginada")
    Call<OfertaPage> fetchOffersPage(@Body Pagina pagina);

    /**
     * Same path and body type as fetchOffersPage, so which page comes back depends only on the
     * Pagina passed.
     */
    @POST("kupons/ofertas-paginada")
    Call<OfertaPage> fetchNextOffersPage(@Body Pagina pagina);

    @POST("kupons/historico")
    Call<List<Oferta>> fetchHistory(@Body Oferta oferta);

    @POST("kupons/categorias")
    Call<List<Categoria>> fetchCategories();

    @POST("kupons/buscar-ofertas-linkadas")
    Call<List<Oferta>> fetchLinkedOffers(@Body Keyword keyword);
    
    class Factory {
        /**
         * Each call builds a new OkHttp client with 10-second connect and read timeouts and a new
         * Retrofit instance. The trailing slash in /api/ is what lets the relative paths resolve
         * under it.
         */
        public static ApiService create() { 
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(new ApiConfig().getBaseUrl() + "/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(ApiService.class);
        }
    }
}
