package br.app.kupons.network;

import b.x;

import br.app.kupons.model.Categoria;
import br.app.kupons.model.Keyword;
import br.app.kupons.model.Oferta;
import br.app.kupons.model.OfertaPage;
import br.app.kupons.model.Pagina;

import d.b_2;
import d.b.a_2;
import d.b.o;
import d.m;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface ApiService {
    /**
     * This and the next method send to the same endpoint with the same body.
     */
    @o(a = "kupons/ofertas-paginada")
    b_2<OfertaPage> fetchOffersPage(@a_2 Pagina pagina);

    @o(a = "kupons/ofertas-paginada")
    b_2<OfertaPage> fetchOffersPageAlternate(@a_2 Pagina pagina);

    @o(a = "kupons/historico")
    b_2<List<Oferta>> fetchHistory(@a_2 Oferta oferta);

    @o(a = "kupons/categorias")
    b_2<List<Categoria>> fetchCategories();

    @o(a = "kupons/buscar-ofertas-linkadas")
    b_2<List<Oferta>> fetchLinkedOffers(@a_2 Keyword keyword);
    
    class Factory {
        public static ApiService create() { 
            // Ten second timeouts are applied to the HTTP client used for every call.
            x httpClient = new x.a_2()
                    .b(10, TimeUnit.SECONDS)
                    .a(10, TimeUnit.SECONDS)
                    .a();

            m retrofit = new m.a_2()
                    .a(httpClient)
                    .a("https://deals.example/api/")
                    .a(d.a.a.a_2.a())
                    .a();
            // Builds a new client on every call, so callers should keep the result.
            return retrofit.a(ApiService.class);
        }
    }
}
