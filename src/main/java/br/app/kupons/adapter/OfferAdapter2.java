/*
 * Shows a scrollable list of offers as cards, with an optional loading row at the end, and wires
 * each card's buttons to the clipboard, share sheets, a browser tab, a product screen, a photo
 * dialog and a price-history dialog. The list is held in one mutable list that the add, remove and
 * clear methods change, sending the matching insert or remove notification for each item so the
 * RecyclerView stays in step. A loading row is an empty Oferta appended while the loadingMore flag
 * is set; getItemViewType reads that flag to bind it as a spinner instead of a card. Binding fills
 * every view of a card from one Oferta, and its click listeners capture that offer so later clicks
 * act on it. Price history is fetched asynchronously and drawn into a chart inside a dialog that
 * is already showing.
 */
package br.app.kupons.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.app.kupons.ActivityInfoProduto;
import br.app.kupons.R;
import br.app.kupons.network.ApiConfig;
import br.app.kupons.network.ApiService;
import br.app.kupons.chart.PriceChartBuilder;
import br.app.kupons.model.Oferta;
import br.app.kupons.sync.DateUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public abstract class OfferAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a normal offer card; onCreateViewHolder and onBindViewHolder both switch on
     * it.
     */
    private static final int VIEW_HOLDER = 0;
    /**
     * View type for the spinner row, returned only for the last position while loadingMore is
     * true.
     */
    private static final int ITEM_LOADING = 1;

    /**
     * Used for resources, colours, toasts, dialogs, the clipboard and for starting activities and
     * browser tabs.
     */
    private Context context;
    /**
     * Used to inflate the dialog layouts; card and spinner rows use an inflater taken from the
     * parent instead.
     */
    private LayoutInflater inflater;
    /**
     * Shared across binds: each bind overwrites them, so a value read later may belong to another
     * offer unless it is copied first.
     */
    private String dateText, noCoupon;

    /**
     * Set by addLoadingItem and cleared by removeLoadingItem and clearItems; it marks the last
     * item as the spinner placeholder.
     */
    private boolean loadingMore = false;

    /**
     * The list is used as given and changed in place, so the caller's list and the adapter see the
     * same items.
     */
    private List<Oferta> items;

      public OfferAdapter2(Context context,
                          LayoutInflater layoutInflater,
                          List<Oferta> data) {

        this.context = context;
        this.inflater = layoutInflater;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so clearItems and the RecyclerView see zero rows instead of
        // failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the spinner, and only while the flag is set; with the flag off,
        // even an empty placeholder is bound as a card.
        return (position == items.size() - 1 && loadingMore) ? ITEM_LOADING : VIEW_HOLDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Inflating from the parent's context keeps the parent's theme for the row.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any view type other than the two constants leaves the holder null.
        switch (viewType) {
            case VIEW_HOLDER:
                viewHolder = createOfferHolder(parent, inflater);
                break;

            case ITEM_LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(v2);
                break;
        }

        return viewHolder;
    }

    private RecyclerView.ViewHolder createOfferHolder(ViewGroup parent, LayoutInflater inflater) {

        View v = inflater.inflate(R.layout.card_oferta, parent, false);
        return new OfferViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Read before the switch, so the spinner row's placeholder Oferta is fetched too, though
        // only the card case uses it.
        final Oferta offer = items.get(position);

        switch (getItemViewType(position)) {
            case VIEW_HOLDER:

                final OfferViewHolder holder = (OfferViewHolder) viewHolder;

                //Define a tag da loja a partir do prefixo antes do "-" no campo tag
                String tagEnum = null;

                // A tag such as "GB-123" gives the prefix "GB", which storeTag turns into
                // "#GearBest"; an unknown prefix leaves the tag text null.
                if (offer.getTag().contains("-")) {

                    String storeInitials = offer.getTag().substring(0, offer.getTag().indexOf("-"));
                    tagEnum = storeTag(storeInitials);

                    holder.storeTag.setText(tagEnum);

                } else {

                    // A tag with no dash is shown as is after a hash sign.
                    holder.storeTag.setText("#" + offer.getTag());
                }

                //Flag especial removendo marca, ram e memória
                if (Objects.equals(offer.getGeral(), "sim")) {

                    // General offers show only the product name, with no brand and with the
                    // RAM/storage line hidden.
                    holder.specialIcon.setVisibility(View.VISIBLE);

                    String nomeProd = offer.getNomeProd();
                    holder.productName.setText(nomeProd);
                    holder.ramMemory.setVisibility(View.GONE);

                } else {

                    holder.specialIcon.setVisibility(View.GONE);

                    String nomemarca = offer.getNomeMarca();
                    String ram = offer.getRam();
                    String memoria = offer.getMemoria();
                    String nomeProd = offer.getNomeProd();

                    // Non-general offers prefix the brand and show RAM and storage joined by a
                    // slash, for example "4GB/64GB".
                    holder.productName.setText(nomemarca + " " + nomeProd);
                    holder.ramMemory.setText(ram + "/" + memoria);
                    // Visibility is set in both branches because a recycled holder may come from
                    // the other kind of offer.
                    holder.ramMemory.setVisibility(View.VISIBLE);
                }

                holder.description.setText(offer.getDescricaoOferta());

                // The colour swatch reuses the button's own GradientDrawable and only changes its
                // fill to the offer's hex colour.
                GradientDrawable firstDrawable = (GradientDrawable) holder.colorButton.getBackground();
                firstDrawable.setColor(Color.parseColor(offer.getHexaCor()));
                holder.colorName.setText(offer.getCor());

                // The same URL is built again in the image click listener for the photo dialog.
                final String imageUrl = new ApiConfig().getBaseUrl() + "/api/kupons/imagem?foto=" + offer.getFoto();

                // Loads from Picasso's cache only; the callback below retries over the network
                // only if the cache has no copy.
                Picasso.get().load(imageUrl)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .centerInside()
                        .fit()
                        .into(holder.productImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                //Try again online if cache failed
                                Picasso.get()
                                        .load(imageUrl)
                                        .centerInside()
                                        .fit()
                                        .into(holder.productImage, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError(Exception e) {

                                            }
                                        });
                            }
                        });

                // The price string is parsed as a plain decimal and shown in Brazilian currency
                // format, so "1234.5" reads roughly "R$ 1.234,50".
                Double precDouble = Double.parseDouble(offer.getValor());
                NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

                holder.price.setText(formatter.format(precDouble));


                //Confere se o cupom está vazio para ajustar o texto do cupom e o botão de copiar
                if (Objects.equals(offer.getCupom(), "")) {

                    // Records the coupon state for the share listener, which copies it into a
                    // local below.
                    noCoupon = "sim";
                    holder.couponText.setVisibility(View.GONE);
                    holder.copyButton.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));

                } else if (offer.getCupom() == null) {

                    noCoupon = "sim";
                    holder.couponText.setVisibility(View.GONE);
                    holder.copyButton.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));

                } else {

                    noCoupon = "nao";
                    holder.copyButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    holder.copyButton.setClickable(true);
                    holder.couponText.setVisibility(View.VISIBLE);
                    final String couponText = "Cupom: " + offer.getCupom();
                    holder.couponText.setText(couponText);
                }

                // General offers have no price history, so their history button gets the disabled
                // icon; its listener also refuses them.
                if (Objects.equals(offer.getGeral(), "sim")) {

                    holder.historyButton.setBackground(context.getResources()
                            .getDrawable(R.drawable.ic_historico_disable));

                } else {

                    holder.historyButton.setBackground(context.getResources()
                            .getDrawable(R.drawable.ic_historico));
                }

                // If formatting fails, dateText keeps the value from the previous bind because the
                // field is not reset here.
                try {
                    // formatDate turns a "yyyy-MM-dd..." stamp into "dd/MM/yyyy".
                    dateText = "Data: " + formatDate(offer.getDataHoraPub());

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.dateLabel.setText(dateText);

                Calendar cal = Calendar.getInstance();
                // Today's date in day/month/year order, to compare with the publish date formatted
                // the same way.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ");

                String currentDate = sdf.format(cal.getTime());

                DateUtils dateUtils = new DateUtils(context);

                try {
                    // The highlight flag shows only when the offer was published today and its
                    // destaquePrincipal value is 0; in every other case it is hidden, which also
                    // clears it on recycled cards.
                    if (dateUtils.isSameDay(formatDate(offer.getDataHoraPub()), currentDate)) {

                        //FLAG
                        if (offer.getDestaquePrincipal() == 0) {

                            holder.highlightFlag.setVisibility(View.VISIBLE);

                        } else {

                            holder.highlightFlag.setVisibility(View.GONE);

                        }

                    } else {

                        holder.highlightFlag.setVisibility(View.GONE);
                    }

                } catch (ParseException e) {

                    e.printStackTrace();

                }

                //Clique no header
                holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the header of a general offer opens the special-offer alert;
                        // other offers open the product screen with the whole offer passed as the
                        // "Oferta" extra.
                        if (Objects.equals(offer.getGeral(), "sim")) {

                            showSpecialOfferDialog(inflater, offer.getLink());

                        } else {

                            Intent intent = new Intent(context, ActivityInfoProduto.class);
                            intent.putExtra("Oferta", offer);
                            context.startActivity(intent);
                        }
                    }

                });

                //clique no botão comprar
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the offer link in a custom tab, falling back to a plain browser
                        // intent.
                        openCustomTab(offer.getLink());
                    }
                });

                //clique no botão copiar
                holder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checked again at click time, so the toast and the copy follow the
                        // captured offer's coupon, not the button colour.
                        if (Objects.equals(offer.getCupom(), "")) {

                            Toast.makeText(context, "Sem cupons para essa oferta", Toast.LENGTH_SHORT).show();

                        } else if (offer.getCupom() == null) {

                            Toast.makeText(context, "Sem cupons para essa oferta", Toast.LENGTH_SHORT).show();

                        } else {

                            // Puts the raw coupon code on the clipboard under the label "Cupom".
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Cupom", offer.getCupom());
                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(context, "Cupom copiado", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // the coupon state of this offer, not of the last bound one
                final String offerNoCoupon = noCoupon;

                //clique no botão compartilhar
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a coupon, the shared text is the promo lines and the link; with
                        // one, a "Cupom:" line goes before the link.
                        if (Objects.equals(offerNoCoupon, "sim")) {

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");

                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Kupons");

                            String preText = "\nSe liga na promoção que o Kupons achou para você.\n" +
                                    "Não tem como perder essa oportunidade!!\n\n" +
                                    offer.getLink() + "\n\n";

                            sendIntent.putExtra(Intent.EXTRA_TEXT, preText);
                            context.startActivity(Intent.createChooser(sendIntent, "Compartilhar usando:"));

                        } else {

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");

                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Kupons");

                            String preText = "\nSe liga na promoção que o Kupons achou para você.\n" +
                                    "Não tem como perder essa oportunidade!!\n\n" +
                                    "Cupom: " + offer.getCupom() + "\n\n";

                            sendIntent.putExtra(Intent.EXTRA_TEXT, preText + offer.getLink() + "\n\n");
                            context.startActivity(Intent.createChooser(sendIntent, "Compartilhar usando:"));
                        }
                    }
                });

                //Clique no botão do histórico de preços
                holder.historyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // General offers get a toast instead of the history dialog.
                        if (Objects.equals(offer.getGeral(), "sim")) {

                            Toast.makeText(context, "Essa oferta não possui histórico", Toast.LENGTH_SHORT).show();

                        } else {

                            showHistory(offer);
                        }
                    }
                });

                //Clique na imagem para ver a foto
                holder.productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rebuilt from the captured offer so the dialog shows this card's photo
                        // even after the holder is reused.
                        final String photoUrl = new ApiConfig().getBaseUrl() + "/api/kupons/imagem?foto=" + offer.getFoto();
                        showPhotoDialog(inflater, photoUrl);
                    }
                });

                // The spinner row needs no binding, so only the card case does work.
                break;
        }
    }

    //Montar dialog com a foto do produtos
    public void showPhotoDialog(LayoutInflater layoutInflater, String imageUrl) {

        // Builds a dialog around a photo view and a spinner; the spinner is hidden on every
        // outcome of the load.
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        @SuppressLint("InflateParams")
        final View mView = layoutInflater.inflate(R.layout.dialog_foto, null);

        alert.setView(mView);

        final AlertDialog dialog = alert.create();

        final ImageView photo = (ImageView) mView.findViewById(R.id.imagem_prod_dialog);
        final ProgressBar progressFoto = (ProgressBar) mView.findViewById(R.id.loading_foto);

        // Same cache-then-network order as the list image, at 300x300.
        Picasso.get().load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .centerInside()
                .resize(300, 300)
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {

                        progressFoto.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                        // Cache miss: retries the same image from the network at the same size.
                        Picasso.get()
                                .load(imageUrl)
                                .centerInside()
                                .resize(300, 300)
                                .into(photo, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                        progressFoto.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onError(Exception e) {

                                        // The spinner is hidden on failure too, leaving the image
                                        // view empty rather than loading forever.
                                        progressFoto.setVisibility(View.GONE);
                                    }
                                });
                    }
                });

        dialog.show();

    }

    // Adds an item to this adapter
    public void addOffer(Oferta oferta) {

        // Appends to the end and notifies that single position; the list must not be null.
        items.add(oferta);
        notifyItemInserted(items.size() - 1);
    }

    // Adds a list of items to this adapter
    public void addItems(List<Oferta> ofertaList) {

        // Each item is added and notified one at a time, so a long list sends one insert
        // notification per item.
        for (Oferta oferta : ofertaList) addOffer(oferta);
    }

    //Show alert for special offers
    public void showSpecialOfferDialog(LayoutInflater layoutInflater, String link) {

        // The dialog explains the special offer and offers either buying through the link or
        // dismissing.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        @SuppressLint("InflateParams")
        View mView = layoutInflater.inflate(R.layout.alerta_oferta_especial, null);

        alert.setView(mView);

        final AlertDialog dialog = alert.create();

        Button botaoOk = (Button) mView.findViewById(R.id.botao_ok);
        Button botaoComprar = (Button) mView.findViewById(R.id.botao_comprar_especial);

        //botao comprar
        botaoComprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the tab opens so the dialog is not left behind on return.
                dialog.dismiss();
                openCustomTab(link);
            }
        });

        //botao entendi
        botaoOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void removeOffer(Oferta oferta) {

        // indexOf relies on Oferta equality and finds only the first match; an offer not in the
        // list is ignored.
        int position = items.indexOf(oferta);
        if (position > -1) {

            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {

        // Cleared first so no remaining row is treated as the spinner while rows are removed.
        loadingMore = false;

        // Removes from the front one by one so that every removal is notified; a null list counts
        // as empty and skips the loop.
        while (getItemCount() > 0) {

            removeOffer(getItem(0));
        }
    }

    public Oferta getItem(int position) {

        // Throws for a position outside the list, as List.get does.
        return items.get(position);
    }

    public void addLoadingItem() {

        // Set before appending, so the new last row already reports the spinner view type when it
        // is inflated.
        loadingMore = true;
        // An empty Oferta is the placeholder row; it is never shown as a card while the flag is
        // on.
        addOffer(new Oferta());
    }

    public void removeLoadingItem() {

        // Clearing the flag before removal keeps the new last row from being treated as the
        // spinner.
        loadingMore = false;

        // Assumes the placeholder is the last item and the list is not empty; an empty list makes
        // getItem fail on index -1.
        int position = items.size() - 1;
        Oferta oferta = getItem(position);

        // Only a null entry at the end is left in place.
        if (oferta != null) {

            items.remove(position);
            notifyItemRemoved(position);
        }
    }


    //Open Chrome Custom Tab
    private void openCustomTab(String myUrl) {

        // The link is parsed once for the tab; the fallback intent parses it again.
        Uri myUri = Uri.parse(myUrl);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // Adds the default share item, shows the page title, uses the app's colours and replaces
        // the close icon.
        builder.addDefaultShareMenuItem();
        builder.setShowTitle(true);
        // mudar o icone de voltar
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voltar));
        // Mudar a cor da toolBar
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voltar));

        CustomTabsIntent customTabsIntent = builder.build();
        // Pins the tab to one browser package; if no activity handles it, the catch below opens
        // the link with a plain view intent pinned to another package.
        customTabsIntent.intent.setPackage("com.android.chrome");

        try {

            // Only ActivityNotFoundException is caught, so any other failure from launching
            // reaches the caller.
            customTabsIntent.launchUrl(context, myUri);

        } catch (ActivityNotFoundException ex) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
            intent.setPackage("com.android.browser");
            context.startActivity(intent);
        }
    }

    private String formatDate(String oldDateString) throws ParseException {
        //yyyy-MM-dd... para dd/MM/yyyy

        if (oldDateString.length() < 11) {

            return null;

        } else {

            String newDateString;

            // Fixed slices: characters 8-9 are the day, 5-6 the month, 0-3 the year, so
            // "yyyy-MM-dd hh:mm" becomes "dd/MM/yyyy".
            String dia = oldDateString.substring(8, 10);
            String mes = oldDateString.substring(5, 7);
            String ano = oldDateString.substring(0, 4);

            newDateString = dia + "/" + mes + "/" + ano;

            return newDateString;

        }
    }

    public void showHistory(Oferta offer) {

        // The dialog opens at once with a spinner; the chart is filled when the history request
        // returns.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        @SuppressLint("InflateParams")
        View mView = inflater.inflate(R.layout.dialog_historico, null);

        alert.setView(mView);

        final AlertDialog dialog = alert.create();

        // Kept local, so each request draws into the chart of its own dialog.
        final LineChart chart = (LineChart) mView.findViewById(R.id.graf_historico);

        final ProgressBar loading = (ProgressBar) mView.findViewById(R.id.loading_historico);

        // Create Service using our factory, create the call, and
        // add it to the call queue
        ApiService service = ApiService.Factory.create();

        // The request sends a new Oferta built from only the model id of the tapped offer.
        Call<List<Oferta>> call = service.fetchHistory(new Oferta(offer.getIdModelo()));
        // Enqueued asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so the views can be touched directly.
        call.enqueue(new retrofit2.Callback<List<Oferta>>() {

            @Override
            public void onResponse(Call<List<Oferta>> call, Response<List<Oferta>> response) {

                // Only a success draws the chart; an unsuccessful response is handled as a failure.
                if (response.isSuccessful()) {

                    // The body of a successful response goes to PriceChartBuilder as is.
                    final List<Oferta> ofertas = response.body();

                    loading.setVisibility(View.GONE);

                    PriceChartBuilder chartBuilder = new PriceChartBuilder(context);
                    chartBuilder.drawChart(ofertas, chart);
                } else {
                    // Routing errors through onFailure gives one path: print, hide the spinner,
                    // show the connection toast.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }

            }

            @Override
            public void onFailure(Call<List<Oferta>> call, Throwable t) {

                t.printStackTrace();
                // The spinner is hidden on failure too, so the dialog never keeps loading forever.
                loading.setVisibility(View.GONE);
                Toast.makeText(context, "Houve um erro, verifique sua conexão!", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();

    }

    //Identify the store and return its tag
    private String storeTag(String tagValue) {

        // Any prefix not listed below leaves this null, and the caller shows that null as the tag
        // text.
        String tag = null;

        // Maps the store prefix from the tag field to a display hashtag.
        switch (tagValue) {

            case "DX":
                tag = "#DealExtreme";
                break;

            case "GB":
                tag = "#GearBest";
                break;

            case "BG":
                tag = "#Banggood";
                break;

            case "ALI":
                tag = "#AliExpress";
                break;

            case "GEEK":
                tag = "#GeekBuying";
                 break;

            case "TT":
                tag = "#TomTop";
                break;
        }

        return tag;
    }

    /**
     * The <code>OfferViewHolder</code> holds the views of an offer card
     */
    protected class OfferViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of one card, found once per holder and rebound on every onBindViewHolder call.
         */
        RelativeLayout headerLayout;
        TextView productName;
        TextView ramMemory;
        TextView price;
        TextView dateLabel;
        TextView couponText;
        TextView storeTag;
        TextView colorName;
        TextView description;
        ImageView productImage;
        ImageView specialIcon;
        Button colorButton;
        Button buyButton;
        Button historyButton;
        Button copyButton;
        Button shareButton;
        /**
         * Shown only for offers published today with destaquePrincipal equal to 0.
         */
        Button highlightFlag;

        /**
         * Each lookup casts to the expected widget type, so the card_oferta layout must use these
         * ids with matching view classes.
         */
        public OfferViewHolder(View itemView) {
            super(itemView);

            headerLayout = (RelativeLayout) itemView.findViewById(R.id.layout_topo_oferta);
            storeTag = (TextView) itemView.findViewById(R.id.tag);
            productName = (TextView) itemView.findViewById(R.id.nome_produto);
            ramMemory = (TextView) itemView.findViewById(R.id.ram_memoria_produto);
            price = (TextView) itemView.findViewById(R.id.preco_produto);
            dateLabel = (TextView) itemView.findViewById(R.id.data_produto);
            couponText = (TextView) itemView.findViewById(R.id.cupom_produto);
            colorName = (TextView) itemView.findViewById(R.id.nome_cor_produto);
            description = (TextView) itemView.findViewById(R.id.descricao_prod);
            productImage = (ImageView) itemView.findViewById(R.id.imagem_produto);
            specialIcon = (ImageView) itemView.findViewById(R.id.ic_oferta_especial);
            colorButton = (Button) itemView.findViewById(R.id.cor_produto);
            buyButton = (Button) itemView.findViewById(R.id.botao_comprar);
            historyButton = (Button) itemView.findViewById(R.id.botao_historico);
            copyButton = (Button) itemView.findViewById(R.id.botao_copiar);
            shareButton = (Button) itemView.findViewById(R.id.botao_share);
            highlightFlag = (Button) itemView.findViewById(R.id.flag_destaque);
        }

    }

    /**
     * Holds the item_progress row; it has no fields because the spinner row shows no offer data.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

}
