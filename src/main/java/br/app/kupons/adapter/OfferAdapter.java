/*
 * Binds each Oferta in a caller-owned list to a card_oferta card and wires up the card's buttons.
 * The list is not copied, so the owner changes it and then calls notifyDataSetChanged.
 * onCreateViewHolder and onBindViewHolder hand off to inflateHolder and bindOffer. bindOffer fills
 * in the tag, name, colour, image, price, coupon and date. It then sets handlers that open the buy
 * link in a custom tab, copy or share the coupon, open ActivityInfoProduto, or show dialogs with
 * the price history or a larger photo. Images are first asked for from Picasso's cache only and
 * are retried over the network if that fails.
 */
package br.app.kupons.adapter;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import br.app.kupons.OfferListener;
import br.app.kupons.R;
import br.app.kupons.model.Oferta;
import br.app.kupons.network.ApiConfig;
import br.app.kupons.network.ApiService;
import br.app.kupons.chart.PriceChartBuilder;
import br.app.kupons.sync.DateUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class OfferAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in; its size is the item count.
     */
    private List<Oferta> offers;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Stored by setListener; bindOffer does not read it.
     */
    private OfferListener listener;

    /**
     * Scratch value rewritten on every bind, so it only ever holds the latest card's date.
     */
    private String dateText;
    /**
     * "sim" or "nao" for the card most recently bound; click handlers copy it into a local instead
     * of reading it later.
     */
    private String noCoupon;

    public OfferAdapter(List<Oferta> items, LayoutInflater inflater, Context context) {
        this.offers = items;
        this.inflater = inflater;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return this.offers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Tries a custom tab pinned to Chrome; if no activity handles it, falls back to a plain
     * ACTION_VIEW intent pinned to com.android.browser.
     */
    private void openInChrome(String url) {
        Uri uri = Uri.parse(url);
        Bitmap start_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voltar);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.addDefaultShareMenuItem();
        builder.setShowTitle(true);
        builder.setCloseButtonIcon(start_icon);
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_voltar));

        CustomTabsIntent intent = builder.build();
        // Setting the package makes launchUrl throw ActivityNotFoundException when Chrome is
        // missing, and that exception triggers the fallback.
        intent.intent.setPackage("com.android.chrome");
        try {
            intent.launchUrl(context, uri);

        } catch (ActivityNotFoundException e1) {

            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browser.setPackage("com.android.browser");
            context.startActivity(browser);
        }
    }

    /**
     * Maps a known store code to a hashtag. Any other code returns null, and a null code throws
     * NullPointerException in the switch.
     */
    private String hashtagForStore(String tag) {
        String tag_loja = null;
        switch (tag) {
            case "GB":
                tag_loja = "#GearBest";
                break;
            case "BG":
                tag_loja = "#Banggood";
                break;
            case "DX":
                tag_loja = "#DealExtreme";
                break;
            case "TT":
                tag_loja = "#TomTop";
                break;
            case "GEEK":
                tag_loja = "#GeekBuying";
                break;
            case "ALI":
                tag_loja = "#AliExpress";
                break;
        }

        return tag_loja;
    }


    /**
     * Inflated against parent so its layout params apply, but not attached, because RecyclerView
     * attaches it; viewType is ignored.
     */
    public OfferViewHolder inflateHolder(ViewGroup parent, int viewType){

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_oferta, parent, false);
        return new OfferViewHolder(view);
    }

    /**
     * Expects at least 10 characters laid out as yyyy-MM-dd, like data_hora_pub, and gives
     * dd/MM/yyyy; everything after position 9 is dropped. A shorter string throws
     * StringIndexOutOfBoundsException.
     */
    public String formatDate(String data) {
        String dateString = data;

        String ano = dateString.substring(0, 4);
        String mes = dateString.substring(5, 7);
        String dia = dateString.substring(8, 10);

        dateString = dia + "/" + mes + "/" + ano;
        return dateString;

    }

    /**
     * The dialog is shown immediately, while the request is still running. The chart is drawn only
     * in the response callback, and only when its response check passes; otherwise the spinner
     * stops and a message says the history could not be loaded.
     */
    public void showHistory(Oferta oferta){


        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated with no root because the dialog owns the view.
        final View view = inflater.inflate(R.layout.dialog_historico, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        final LineChart chart = view.findViewById(R.id.graf_historico);
        final ProgressBar progressBar = view.findViewById(R.id.loading_historico);

        // The request body is a new Oferta built from the offer's model id; enqueue runs
        // asynchronously and calls back on the main thread.
        ApiService.Factory.create().fetchHistory(new Oferta(oferta.getIdModelo())).enqueue(new retrofit2.Callback<List<Oferta>>() {

            @Override
            public void onResponse(Call<List<Oferta>> call, Response<List<Oferta>> response) {
                if (response.isSuccessful()) {
                    List<Oferta> items = response.body();

                    progressBar.setVisibility(View.GONE);
                    PriceChartBuilder priceChartBuilder = new PriceChartBuilder(context);
                    priceChartBuilder.drawChart(items,chart);
                } else {
                    // Non-2xx responses are sent to onFailure, so both error paths hide the
                    // spinner and show the same toast.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Oferta>> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Houve um erro, verifique sua conexão!", Toast.LENGTH_SHORT).show();
            }
        });

        // Shown before the callback fires, so the spinner is visible while the history loads.
        dialog.show();
    }

    /**
     * The first load passes NetworkPolicy.OFFLINE. If it reports an error, the same url is loaded
     * again without that option. The spinner is hidden whatever the outcome.
     */
    public void showPhotoDialog(LayoutInflater inflater, final String url){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View view = inflater.inflate(R.layout.dialog_foto, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        final ImageView imageView = view.findViewById(R.id.imagem_prod_dialog);
        final ProgressBar progressBar = view.findViewById(R.id.loading_foto);

        // centerInside with resize(300, 300) scales the image to fit inside a 300×300 box and
        // keeps its aspect ratio.
        Picasso.get().load(url).networkPolicy(NetworkPolicy.OFFLINE).centerInside().resize(300, 300).into(imageView, new Callback() {

            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);//Fim do Progresso
            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(url).centerInside().resize(300, 300).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);//Fim do Progresso
                    }

                    @Override
                    public void onError(Exception e) {
                        //Erro
                        progressBar.setVisibility(View.GONE);//Fim do Progresso
                    }
                });
            }
        });

        dialog.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from inflateHolder.
        bindOffer((OfferViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindOffer(final OfferAdapter.OfferViewHolder holder, final int i){

        // Offer for this position at bind time; most handlers below close over it.
        final Oferta oferta = offers.get(i);

        // For a tag with a hyphen, the part before the first hyphen is looked up, so "XY-12"
        // passes "XY" to hashtagForStore. A tag without a hyphen is shown as "#" plus the tag.
        if(oferta.getTag().contains("-")) {
            String tag = oferta.getTag().substring(0,oferta.getTag().indexOf("-"));
            holder.tagText.setText(hashtagForStore(tag));
        } else {
            holder.tagText.setText("#" + oferta.getTag());
        }

        // Special offers show only the product name and hide the RAM line. Others show brand plus
        // name and "ram/memoria", e.g. "4GB" and "64GB" give "4GB/64GB".
        if(Objects.equals(oferta.getGeral(), "sim")){
            // Visibility is set in both branches because holders are recycled and may still carry
            // the previous card's state.
            holder.specialIcon.setVisibility(View.VISIBLE);
            String nome = oferta.getNomeProd();
            holder.nameText.setText(nome);
            holder.ramText.setVisibility(View.GONE);
        }else{
            holder.specialIcon.setVisibility(View.GONE);
            String marca = oferta.getNomeMarca();
            String ram = oferta.getRam();
            String memoria =  oferta.getMemoria();
            String nome = oferta.getNomeProd();


            holder.nameText.setText(marca+" "+nome);
            holder.ramText.setText(ram + "/" + memoria);
            holder.ramText.setVisibility(View.VISIBLE);

        }

        holder.descriptionText.setText(oferta.getDescricaoOferta());

        // Color.parseColor throws IllegalArgumentException for a colour string it can't parse.
        int corHexaString = Color.parseColor(oferta.getHexaCor());
        // The button's background has to be a GradientDrawable, or this cast throws.
        GradientDrawable bgShape = (GradientDrawable)holder.colorButton.getBackground();
        bgShape.setColor(corHexaString);
        holder.colorNameText.setText(oferta.getCor());

        ApiConfig apiConfig = new ApiConfig();
        // The same URL is rebuilt in the productImage click handler for the photo dialog.
        final String url_foto = apiConfig.getBaseUrl() + "/api/kupons/imagem?foto=" + oferta.getFoto();

        // fit() waits until the ImageView is laid out; the OFFLINE policy serves only from cache,
        // and a cache miss goes to onError.
        Picasso.get().load(url_foto).networkPolicy(NetworkPolicy.OFFLINE).centerInside().fit().into(holder.productImage, new Callback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(url_foto).centerInside().fit().into(holder.productImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        //Erro
                    }
                });
            }
        });

        // valor must be a plain decimal string, e.g. "1299.9", which pt-BR currency formatting
        // shows as R$ 1.299,90; other strings throw NumberFormatException.
        Double preco = Double.parseDouble(oferta.getValor());
        Locale local = new Locale("pt", "BR");
        NumberFormat real  = NumberFormat.getCurrencyInstance(local);
        holder.priceText.setText(real.format(preco));

        // An empty coupon and a null coupon are treated the same: the coupon line is hidden and
        // the copy button is dimmed.
        if(Objects.equals(oferta.getCupom(), "")){
            noCoupon  = "sim";
            holder.couponText.setVisibility(View.GONE);
            holder.copyButton.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
        } else if(oferta.getCupom() == null){
            noCoupon  = "sim";
            holder.couponText.setVisibility(View.GONE);
            holder.copyButton.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
        }else {
            noCoupon  = "nao";
            holder.copyButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The copy listener set below makes the button clickable in every case; for offers
            // without a coupon its toast handles the tap.
            holder.copyButton.setClickable(true);
            holder.couponText.setVisibility(View.VISIBLE);
            String cupom = "Cupom: " + oferta.getCupom();
            holder.couponText.setText(cupom);
        }

        // Only changes the icon; the history click handler checks geral separately.
        if(Objects.equals(oferta.getGeral(), "sim")){
            holder.historyButton.setBackground(context.getResources().getDrawable(R.drawable.ic_historico_disable));
        }else{
            holder.historyButton.setBackground(context.getResources().getDrawable(R.drawable.ic_historico));
        }

        dateText = "Data: " + formatDate(oferta.getDataHoraPub());

        holder.dateLabel.setText(dateText);

        Calendar c = Calendar.getInstance();
        // The pattern ends in a space, so formattedDate ends in a space while formatDate's output
        // does not. Both strings are passed to isSameDay exactly as they are. The date uses the
        // default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy ");
        String formattedDate = df.format(c.getTime());


        final DateUtils du = new DateUtils(context);

        if(du.isSameDay(formatDate(oferta.getDataHoraPub()), formattedDate)){
            // The flag is shown only when isSameDay returns true and destaquePrincipal is 0.
            if (oferta.getDestaquePrincipal() == 0) {
                holder.highlightFlag.setVisibility(View.VISIBLE);
            }else{
                holder.highlightFlag.setVisibility(View.GONE);
            }
        } else{
            holder.highlightFlag.setVisibility(View.GONE);
        }

        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Objects.equals(oferta.getGeral(), "sim")){
                    Toast.makeText(context, "Essa é uma oferta especial, clique em comprar para mais informações!", Toast.LENGTH_LONG).show();

                }else{
                    Intent intent = new Intent(context, ActivityInfoProduto.class);
                    // Re-reads the list at click time using the position captured at bind, unlike
                    // the other handlers, which use oferta.
                    intent.putExtra("Oferta", offers.get(i));
                    context.startActivity(intent);
                }
            }
        });

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInChrome(oferta.getLink());
            }
        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Objects.equals(oferta.getCupom(), "")){
                    Toast.makeText(context, "Sem cupons para essa oferta", Toast.LENGTH_SHORT).show();
                } else if(oferta.getCupom() == null){
                    Toast.makeText(context, "Sem cupons para essa oferta", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the bare coupon code, without the "Cupom: " prefix shown on the card.
                    ClipData clip = ClipData.newPlainText("Cupom", oferta.getCupom());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Cupom copiado", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // the coupon state of this offer, not of the last bound one
        final String offerNoCoupon = noCoupon;

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two share texts differ only in the extra coupon line.
                if(Objects.equals(offerNoCoupon, "sim")){
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Kupons");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nSe liga na promoção que o Kupons achou para você.\n" +
                            "Não tem como perder essa oportunidade!!\n" +
                            "\n" + oferta.getLink() + "\n\n");
                    context.startActivity(Intent.createChooser(sharingIntent, "Compartilhar usando:"));
                }else{
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Kupons");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nSe liga na promoção que o Kupons achou para você.\nNão tem como perder essa oportunidade!!\n\n" +
                            "Cupom: " + oferta.getCupom() + "\n\n" + oferta.getLink() + "\n\n");
                    context.startActivity(Intent.createChooser(sharingIntent, "Compartilhar usando:"));
                }
            }
        });

        holder.historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Objects.equals(oferta.getGeral(), "sim")){
                    Toast.makeText(context, "Essa oferta não possui histórico", Toast.LENGTH_SHORT).show();
                }else{
                    showHistory(oferta);
                }
            }
        });

        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiConfig config = new ApiConfig();
                String url = config.getBaseUrl() + "/api/kupons/imagem?foto=" + oferta.getFoto();
                // Uses the adapter's inflater field, not the parameter name inside
                // showPhotoDialog.
                showPhotoDialog(inflater, url);

            }
        });
    }


    public void setListener(OfferListener listener) {
        this.listener = listener;
    }


    /**
     * Looks up every card view once, when the holder is created, so re-binding a recycled card
     * does no findViewById calls.
     */
    static class OfferViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout topLayout;
        TextView nameText;
        TextView ramText;
        TextView priceText;
        TextView dateLabel;
        TextView couponText;
        TextView colorNameText;
        TextView tagText;
        TextView descriptionText;
        ImageView productImage;
        ImageView specialIcon;

        Button buyButton;
        Button copyButton;
        Button shareButton;
        Button historyButton;
        Button highlightFlag;
        Button colorButton;

        OfferViewHolder(View view){
            super(view);
            topLayout = view.findViewById(R.id.layout_topo_oferta);
            nameText = view.findViewById(R.id.nome_produto);
            ramText = view.findViewById(R.id.ram_memoria_produto);
            priceText= view.findViewById(R.id.preco_produto);
            dateLabel = view.findViewById(R.id.data_produto);
            couponText = view.findViewById(R.id.cupom_produto);
            colorNameText = view.findViewById(R.id.nome_cor_produto);
            tagText = view.findViewById(R.id.tag);
            descriptionText = view.findViewById(R.id.descricao_prod);
            productImage = view.findViewById(R.id.imagem_produto);
            specialIcon = view.findViewById(R.id.ic_oferta_especial);
            colorButton = view.findViewById(R.id.cor_produto);
            buyButton = view.findViewById(R.id.botao_comprar);
            historyButton = view.findViewById(R.id.botao_historico);
            copyButton = view.findViewById(R.id.botao_copiar);
            shareButton = view.findViewById(R.id.botao_share);
            highlightFlag = view.findViewById(R.id.flag_destaque);
        }
    }

}
