/*
 * Shows search results taken from the offers that OfertaDao loads once, when the activity is
 * created. A search intent, either the launching one or one passed to onNewIntent, puts the query
 * in the toolbar title and calls filterOffers. filterOffers refills filteredOffers in place.
 * offerAdapter holds that same list object, so notifyDataSetChanged is enough to redraw it. When
 * nothing matches, the list is hidden and a centred message TextView is added to container; a
 * later non-empty result removes those messages by their shared id. The options menu adds a
 * SearchView tied to this activity's searchable configuration.
 */
package br.app.kupons;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.app.kupons.adapter.OfferAdapter;
import br.app.kupons.db.OfertaDao;
import br.app.kupons.model.Oferta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchableActivity extends AppCompatActivity implements OfferListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Full result set from onCreate; filtering reads it and never changes it.
     */
    private List<Oferta> offers;
    /**
     * Passed by reference to offerAdapter, so it must be cleared and refilled, never reassigned,
     * or the adapter keeps showing the old list.
     */
    private List<Oferta> filteredOffers;

    private OfferAdapter offerAdapter;
    /**
     * Parent that the "no results" TextViews are added to and removed from.
     */
    private CoordinatorLayout container;
    private LayoutInflater inflater;



    /**
     * Rebuilds filteredOffers from offers. Matching ignores case and spaces, so "Red Mi" matches a
     * product named "redmi note". Offers whose geral is "sim" match on product name only; all
     * others also match on brand name. An empty text matches every stored offer, and a null text
     * throws.
     */
    public void filterOffers(String text) {

        // Clearing first keeps results from one search from piling onto the next.
        filteredOffers.clear();

        for (int i = 0; i < offers.size(); i++) {
            // Lowercased with the default locale; a null product name throws here.
            String nome_prod = offers.get(i).getNomeProd().toLowerCase();

            // Objects.equals tolerates a null geral, which falls into this brand-matching branch.
            if(!Objects.equals(offers.get(i).getGeral(), "sim")) {
                // Offers that are not "sim" need a non-null brand name, or toLowerCase throws.
                String marca = offers.get(i).getNomeMarca().toLowerCase();

                if (nome_prod.replace(" ", "").toLowerCase().contains(text.replace(" ", "").toLowerCase()) ||
                        marca.replace(" ", "").toLowerCase().contains(text.replace(" ", "").toLowerCase())) {

                    filteredOffers.add(offers.get(i));
                }
            } else {
                if (nome_prod.replace(" ", "").toLowerCase().contains(text.replace(" ", "").toLowerCase())){filteredOffers.add(offers.get(i));
                }
            }

        }

        // A new view is built on every call but is attached only when there are no matches.
        TextView txt_vazio = new TextView(this);

        // Hides the list when there are no matches, so only the message is visible.
        recyclerView.setVisibility(filteredOffers.isEmpty()?View.GONE:View.VISIBLE);

        if (filteredOffers.isEmpty()) {

            txt_vazio.setText("Nenhuma oferta encontrada.");
            txt_vazio.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            txt_vazio.setTextSize(18);
            // The fixed id is what lets later calls find and remove these messages.
            txt_vazio.setId(getResources().getInteger(R.integer.id_txt_searchable_vazio));
            txt_vazio.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            txt_vazio.setGravity(Gravity.CENTER);

            // Each empty result in a row adds another view with the same id, which is why the
            // removal below loops until none is left.
            container.addView(txt_vazio);
            
        }else {
            // The views found here are the ones attached by earlier empty results, not the
            // txt_vazio just created.
            while(container.findViewById(getResources().getInteger(R.integer.id_txt_searchable_vazio)) != null){
                txt_vazio.setVisibility(View.GONE);
                // findViewById returns one match per pass, so each pass removes a single message.
                container.removeView(container.findViewById(getResources().getInteger(R.integer.id_txt_searchable_vazio)));
            }
        }

        // Needed because the list was changed in place, not replaced.
        offerAdapter.notifyDataSetChanged();
    }

    public void handleIntent(Intent intent){
        // Any other action leaves filteredOffers as it is, which right after onCreate means an
        // empty list.
        if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())){
            // A missing QUERY extra gives null, which makes filterOffers throw.
            String query = intent.getStringExtra(SearchManager.QUERY);
            toolbar.setTitle(query);
            filterOffers(query);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        inflater = getLayoutInflater();

        toolbar = findViewById(R.id.tb_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded once per activity instance; later searches filter this snapshot and do not
        // reload.
        offers = OfertaDao.listOfertas(SearchableActivity.this);
        // Must exist before the adapter is built, since the adapter keeps this exact list.
        filteredOffers = new ArrayList<>();

        container = findViewById(R.id.cl_container);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        offerAdapter = new OfferAdapter(filteredOffers, inflater, SearchableActivity.this);
        offerAdapter.setListener(this);
        recyclerView.setAdapter(offerAdapter);
        // Runs last because filterOffers needs recyclerView, container and offerAdapter to be set.
        handleIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_searchable, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            searchView = (SearchView) searchItem.getActionView();
        }else {
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }
        // Binds the view to this component's searchable info, so a submitted query is delivered as
        // an ACTION_SEARCH intent.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getResources().getString(R.string.search_hint));

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Makes later getIntent calls return this search rather than the one that launched the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            finish();
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }
}
