/*
 * Main offers screen: it shows the offers stored on the device at once, replaces them with the
 * first page fetched from the server, and pulls further pages as the user scrolls. loadOffers and
 * loadNextPage both hand each fetched page to OfferSyncer, then show it only after filterActive
 * drops offers outside their active window and sortByDate orders them. pageNumber, pageSize,
 * loadingMore and lastPageReached are shared by both loaders, the EndlessScrollListener and the
 * refresh handlers, and the listener reads them to decide when to ask for another page. The
 * floating button opens a category dialog that filters the stored active offers by name. Swipe
 * refresh and the retry dialog restart from page 1.
 */
package br.app.kupons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.app.kupons.adapter.OfferAdapter2;
import br.app.kupons.network.ApiService;
import br.app.kupons.db.CategoriaDao;
import br.app.kupons.db.OfertaDao;
import br.app.kupons.paging.EndlessScrollListener;
import br.app.kupons.model.Categoria;
import br.app.kupons.model.Oferta;
import br.app.kupons.model.OfertaPage;
import br.app.kupons.model.Pagina;
import br.app.kupons.sync.CategorySyncer;
import br.app.kupons.sync.DateUtils;
import br.app.kupons.sync.OfferSyncer;

import com.onesignal.OneSignal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ActivityPrincipal extends AppCompatActivity {

    RecyclerView offersView;

    SwipeRefreshLayout refreshLayout;

    FloatingActionButton filterButton;

    RelativeLayout emptyListLayout;

    Button emptyButton;

    ProgressDialog loadingDialog;

    /**
     * Set by the scroll listener before a next-page request and cleared when that request succeeds
     * or fails. The listener's isLoading reads it, so no second request starts in the meantime.
     */
    private boolean loadingMore = false;
    /**
     * Set once a page arrives without a next-page URL; only swipe refresh resets it.
     */
    private boolean lastPageReached = false;
    /**
     * Overwritten by each first-page response and returned as the scroll listener's threshold.
     */
    private int pageSize = 10;
    /**
     * Page to request. The scroll listener advances it, a successful response replaces it with the
     * server's current page, and a failed next-page request steps it back.
     */
    private int pageNumber = 1;
    /**
     * filterByStore appends its matches to this list, so it must be cleared before each new
     * filter, as the category dialog does.
     */
    List<Oferta> filteredOffers = new ArrayList<>();
    /**
     * List saved in onSaveInstanceState; it also seeds the adapter in onCreate.
     */
    ArrayList<Oferta> currentOffers;

    OfferAdapter2 offersAdapter;

    /**
     * Sorts in place and returns the same list. Offers are ordered by getDestaquePrincipal
     * ascending, for example 0.0 before 1.0. Ties put the newest publication first, because the
     * date comparison is offer2 against offer1.
     */
    private List<Oferta> sortByDate(List<Oferta> offers) {
        Collections.sort(offers, new Comparator<Oferta>() {
            @Override
            public int compare(Oferta o1, Oferta o2) {

                int offersComparison = Double.compare(o1.getDestaquePrincipal(), o2.getDestaquePrincipal());

                if(offersComparison == 0) {

                    Date offer1Date = null;
                    try {
                        DateUtils dateUtils = new DateUtils(ActivityPrincipal.this);
                        // Each publication time is converted to Brazilian date-time text and
                        // parsed back into a Date, so the two offers are compared as points in
                        // time.
                        offer1Date = dateUtils.parseDate(dateUtils.toBrazilianDateTime(o1.getDataHoraPub()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    assert offer1Date != null;

                    Date offer2Date = null;
                    try {
                        DateUtils dateUtils = new DateUtils(ActivityPrincipal.this);
                        offer2Date = dateUtils.parseDate(dateUtils.toBrazilianDateTime(o2.getDataHoraPub()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    assert offer2Date != null;

                    offersComparison = offer2Date.compareTo(offer1Date);
                }
                return offersComparison;
            }
        });
        return offers;
    }

    /**
     * Fetches the categories and hands a successful list to CategorySyncer; the category dialog
     * later reads categories through CategoriaDao. Failures are ignored.
     */
    private void loadCategories() {
        ApiService categoriaService = ApiService.Factory.create();

        Call<List<Categoria>> call = categoriaService.fetchCategories();
        call.enqueue(new Callback<List<Categoria>>() {
            @Override
            public void onResponse(Call<List<Categoria>> call, Response<List<Categoria>> response) {
                if(response.isSuccessful()){
                    List<Categoria> categorias = response.body();
                    new CategorySyncer().syncCategories(ActivityPrincipal.this, categorias);
                }
            }

            @Override
            public void onFailure(Call<List<Categoria>> call, Throwable t) {

            }
        });
    }

    /**
     * Offers a retry that restarts at page 1.
     */
    private void showLoadError() {
        new AlertDialog.Builder(this)
                .setTitle("Oops!")
                .setMessage("Não foi possível carregar as novas ofertas. A conexão pode estar lenta ou o servidor indisponível momentaneamente.")
                .setPositiveButton("Tentar Novamente", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pageNumber = 1;
                        loadOffers(ActivityPrincipal.this);
                        // The dialog is assigned after the request is queued. Retrofit delivers
                        // the callback on the main thread only after this click handler returns,
                        // so the callback dismisses this new dialog.
                        loadingDialog = ProgressDialog.show(ActivityPrincipal.this, "Buscando ofertas", "Aguarde...", false, false);
                    }
                })
                .setNegativeButton("cancelar", null)
                .show();
    }

    /**
     * Expects a response with a body; both callers call it only after isSuccessful.
     */
    public List<Oferta> extractOffers(Response<OfertaPage> response) {
        return response.body().getOfertas();
    }

    // extracts active offers from a list of offers
    public List<Oferta> filterActive(List<Oferta> offers) {

        // instances
        List<Oferta> activeOffers = new ArrayList<>();
        DateUtils dateUtils = new DateUtils(this);

        // get time and format
        Calendar calendar = Calendar.getInstance();
        // Current time at minute precision in dd/MM/yyyy HH:mm, the string both DateUtils checks
        // take as their first argument.
        String dateString = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(calendar.getTime());

        // iterate over list of offers
        for(int i = 0; i < offers.size(); i++){

            // check if offer is active
            if((dateUtils.isOnOrAfter(dateString, offers.get(i).getDataHoraPub()))
                    && (dateUtils.isTimeNotPassed(dateString, offers.get(i).getDataHoraPub()))){

                // An offer is added only when both checks pass against that same current time.
                activeOffers.add(offers.get(i));
            }
        }

        return activeOffers;
    }

    // filters the offers by selected category(store)
    // adds offers from the selected category to the filtered list
    public List<Oferta> filterByStore(List<Oferta> offers, String offerCategoryName) {

        // iterate over offers
        for(int i=0; i<offers.size(); i++){

            // check if offer belongs to selected store
            if (Objects.equals(offers.get(i).getNomeCategoria(), offerCategoryName)) {

                // add offer
                filteredOffers.add(offers.get(i));
            }
        }
        return sortByDate(filteredOffers);
    }

    // loads the offers page
    // saves the offers and shows page controls
    public void loadOffers(final Context context) {

        // instantiates the retrofit service
        ApiService offersApi = ApiService.Factory.create();

        // assembles the page object
        Pagina page = new Pagina();
        // Callers reset pageNumber to 1 before calling; onCreate relies on its initial value of 1.
        page.setPage(pageNumber);

        // creates the call
        Call<OfertaPage> call = offersApi.fetchOffersPage(page);

        // implements the callback
        call.enqueue(new Callback<OfertaPage>() {

            @Override
            public void onResponse(Call<OfertaPage> call, Response<OfertaPage> response) {
                if (response.isSuccessful()) {

                    emptyListLayout.setVisibility(View.GONE);
                    List<Oferta> offers = extractOffers(response);
                    // The server's page number and size replace the local ones. The next scroll
                    // then asks for the page after the one actually returned, and the scroll
                    // threshold follows the server's page size.
                    pageNumber = response.body().getCurrentPage();
                    pageSize = response.body().getPageSize();
                    // The whole page, inactive offers included, goes to OfferSyncer before
                    // filtering.
                    new OfferSyncer().syncOffers(context, offers);

                    // Clearing first makes this a replacement: the stored offers shown at start,
                    // or a filtered view, give way to this first page alone.
                    offersAdapter.clearItems();
                    loadingDialog.dismiss();
                    offersAdapter.addItems(sortByDate(filterActive(offers)));
                    refreshLayout.setRefreshing(false);

                    // A next-page URL adds the loading footer item, which loadNextPage removes.
                    // Without one, lastPageReached stops further scroll loads.
                    if(response.body().getNextPageUrl() != null) {
                        offersAdapter.addLoadingItem();
                    } else {
                        lastPageReached = true;
                    }
                } else {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<OfertaPage> call, Throwable t) {
                // Shows the retry dialog and stops both progress indicators; dismiss acts on
                // whichever dialog loadingDialog last held.
                showLoadError();
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });

    }


    public void showCategoryDialog(LayoutInflater inflater) {

        AlertDialog.Builder categoryDialogBuilder = new AlertDialog.Builder(ActivityPrincipal.this);
        View categoryDialogView = inflater.inflate(R.layout.dialog_categoria, null);
        categoryDialogBuilder.setView(categoryDialogView);

        final AlertDialog customDialog = categoryDialogBuilder.create();

        ListView categoryList = (ListView) categoryDialogView.findViewById(R.id.lista_cat);
        List<Categoria> categorias = CategoriaDao.listCategorias(this);
        categorias.add(0, new Categoria("Todos"));
        ArrayAdapter<Categoria> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categorias);
        categoryList.setAdapter(adapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // filterByStore appends to this field, so it is emptied before each choice.
                filteredOffers.clear();

                Categoria selectedStore = (Categoria) adapterView.getItemAtPosition(i);

                if (Objects.equals(selectedStore.getNomeCategoria(), "Todos")) {

                    emptyListLayout.setVisibility(View.GONE);
                    offersAdapter.clearItems();
                    // Filtering works on the active offers read from the database, not on the
                    // items the adapter currently shows.
                    offersAdapter.addItems(sortByDate(fetchCurrentOffers()));
                    customDialog.dismiss();

                } else {

                    filteredOffers = filterByStore(fetchCurrentOffers(), selectedStore.getNomeCategoria());
                    // Both branches fill the adapter the same way; they differ only in whether the
                    // empty-list layout and its reload button are shown.
                    if(filteredOffers.size() == 0) {
                        emptyListLayout.setVisibility(View.VISIBLE);
                        offersAdapter.clearItems();
                        offersAdapter.addItems(filteredOffers);
                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                        offersAdapter.clearItems();
                        offersAdapter.addItems(filteredOffers);
                    }
                    customDialog.dismiss();
                }
            }
        });

        customDialog.show();
    }

    // loads more offers via pagination
    // sticks offers in adapter
    public void loadNextPage(final Context context) {

        // instantiates the retrofit service
        ApiService offersApi = ApiService.Factory.create();

        // assembles the page object
        Pagina page = new Pagina();
        page.setPage(pageNumber);

        // creates the call
        Call<OfertaPage> call = offersApi.fetchNextOffersPage(page);

        // implements the callback
        call.enqueue(new Callback<OfertaPage>() {
            @Override
            public void onResponse(Call<OfertaPage> call, Response<OfertaPage> response) {
                if (response.isSuccessful()) {

                    List<Oferta> offers = extractOffers(response);
                    // Unlike loadOffers, this leaves pageSize unchanged.
                    pageNumber = response.body().getCurrentPage();
                    new OfferSyncer().syncOffers(context, offers);

                    // The loading footer is removed before new items are appended so that it stays
                    // last. It is added back below only if another page exists.
                    offersAdapter.removeLoadingItem();
                    loadingMore = false;
                    // New items are appended after those already shown. Each page is filtered and
                    // sorted on its own, so the order holds only within a page.
                    offersAdapter.addItems(sortByDate(filterActive(offers)));
                    refreshLayout.setRefreshing(false);

                    if(response.body().getNextPageUrl() != null) {
                        offersAdapter.addLoadingItem();
                    } else {
                        lastPageReached = true;
                    }
                } else {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<OfertaPage> call, Throwable t) {
                showLoadError();
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
                // The failed page is asked for again on the next scroll to the end.
                loadingMore = false;
                pageNumber = pageNumber - 1;
            }
        });

    }

    /**
     * Reads every stored offer and keeps the active ones. Used for the start-up list, the category
     * filter and the empty-list reload.
     */
    public List<Oferta> fetchCurrentOffers(){
        return filterActive(OfertaDao.listOfertas(this));
    }

    @Override
    public void onBackPressed() {

            // Asks before leaving. The positive button starts the home screen in a new task and
            // finishes this activity; the negative button only closes the prompt.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_warning)
                    .setTitle(getString(R.string.txt_sair_app))
                    .setMessage(getString(R.string.txt_msg_sair_app))
                    .setPositiveButton(getString(R.string.txt_sim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(startMain);
                            finish();
                        }

                    })
                    .setNegativeButton(getString(R.string.txt_nao), null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        // The restored list is overwritten below by a fresh database read, so the saved
        // state has no lasting effect.
        if(savedInstanceState != null) {
            currentOffers = (ArrayList<Oferta>) savedInstanceState.getSerializable("listaOfertas");
        } else {
            currentOffers = (ArrayList<Oferta>) fetchCurrentOffers();
        }

        // inicializa one signal
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        filterButton = (FloatingActionButton) findViewById(R.id.fab_filtro);
        offersView = (RecyclerView) findViewById(R.id.ofeta_rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        emptyListLayout = (RelativeLayout) findViewById(R.id.layout_lista_vazia);
        emptyButton = (Button) findViewById(R.id.bt_vazia);

        // Shown before loadOffers so its callback has a dialog to dismiss; the user cannot cancel
        // it.
        loadingDialog = ProgressDialog.show(this, "Carregando ofertas", "Por favor, aguarde...", false, false);
        loadOffers(this);
        loadCategories();
        currentOffers = (ArrayList<Oferta>) fetchCurrentOffers();

        offersView.setHasFixedSize(true);
        offersView.setDrawingCacheEnabled(true);
        offersView.setNestedScrollingEnabled(false);

        // The adapter starts with the stored active offers, so the list is filled before the
        // network page arrives. The trailing braces create an anonymous subclass.
        offersAdapter = new OfferAdapter2(this, getLayoutInflater(), sortByDate(currentOffers)) {};
        offersView.setAdapter(offersAdapter);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        offersView.setLayoutManager(linearLayoutManager);

        // dialog for category filter selection
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog(getLayoutInflater());
            }
        });

        // captures scroll events in offers listing for pagination
        offersView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {

            @Override
            protected void loadMore() {

                // Marking the load as running and advancing the page before the delay keeps the
                // listener from firing again while the request waits. For example, pageNumber goes
                // from 1 to 2, and loadNextPage runs on the main thread 1000 ms later.
                loadingMore = true;
                pageNumber = pageNumber + 1;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadNextPage(ActivityPrincipal.this);
                    }
                }, 1000);
            }

            @Override
            public int getThreshold() {
                return pageSize;
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }
        });

        // hides the filter button when scrolling down and shows it when scrolling up
        offersView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy means the user is scrolling down the list. The visibility checks
                // avoid calling hide or show again on every scroll event.
                if (dy > 0 && filterButton.getVisibility() == View.VISIBLE) {
                    filterButton.hide();
                } else if (dy < 0 && filterButton.getVisibility() != View.VISIBLE) {
                    filterButton.show();
                }
            }
        });

        // configures swipe to refresh view or pulling down
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // A pull restarts from page 1 and clears lastPageReached so scrolling can load further
        // pages again; categories are refreshed at the same time.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                lastPageReached = false;
                loadOffers(ActivityPrincipal.this);
                loadCategories();
            }
        });

        // reloads the stored offers when the filtered list is empty
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNumber = 1;
                emptyListLayout.setVisibility(View.GONE);
                offersAdapter.clearItems();
                offersAdapter.addItems(sortByDate(fetchCurrentOffers()));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem aboutMenuItem = menu.findItem(R.id.action_config);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;

        // Above API 18 the action view comes from the MenuItem directly; older versions go through
        // MenuItemCompat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            searchView =
                    (SearchView) searchMenuItem.getActionView();
        } else {
            searchView =
                    (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        }

        // Connects the view to this activity's searchable configuration, so submitted queries are
        // dispatched as that configuration specifies.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(this.getComponentName()));

        searchView.setQueryHint(getResources().getString(R.string.search_hint));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the config item opens ActivitySobre; every selection is still passed on to the
        // superclass.
        if (item.getItemId() == R.id.action_config) {
            startActivity(new Intent(this, ActivitySobre.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key listaOfertas, which onCreate reads back with a cast to ArrayList.
        outState.putSerializable("listaOfertas", currentOffers);
    }
}
