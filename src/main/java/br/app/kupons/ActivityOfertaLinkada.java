/*
 * Shows the offers the server returns for a link opened into the app and, when none come back,
 * sends the user to that link rewritten as an affiliate link. onCreate stores the intent's data
 * URI in the link field and passes it to loadOffers, whose callback either fills the RecyclerView
 * or opens the info dialog. The dialog's Ir button runs buildAffiliateLink, which picks a rewrite
 * by the label detectStore returns, and then openInBrowser, which starts a Custom Tab for a result
 * with request code 120. When that tab returns, onActivityResult asks whether to leave the app or
 * reopen the same link, so the loop repeats until the user leaves. Each exit path starts the home
 * screen in a new task and finishes this activity.
 */
package br.app.kupons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import br.app.kupons.adapter.OfferAdapter;
import br.app.kupons.network.ApiService;
import br.app.kupons.model.Keyword;
import br.app.kupons.model.Oferta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * Keeps the fetched list, the link and both dialogs in fields because the Retrofit callback and
 * the dialog button listeners run after the method that created them has returned.
 */
public class ActivityOfertaLinkada extends AppCompatActivity {

    RecyclerView offersView;

    List<Oferta> offers;

    OfferAdapter adapter;

    /**
     * Data URI of the launching intent, or null when the activity is started without one, in which
     * case nothing is fetched. The dialog buttons read it again to build the affiliate link.
     */
    Uri link;

    ProgressDialog progressDialog;

    /**
     * Kept in a field so the button listeners created in showInfoDialog can dismiss it.
     */
    AlertDialog infoDialog;

    /**
     * Value placed after lkid= by the first rewrite case in buildAffiliateLink.
     */
    private String gearbestLinkId = "YOUR_GEARBEST_LINK_ID";
    /**
     * Each prefix ends with urllink= so buildAffiliateLink can append the product link directly as
     * the last query parameter. The link is concatenated as it is, without URL encoding.
     */
    private String banggoodUrl = "http://shareasale.com/r.cfm?b=305177&m=32599&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=";
    private String geekbuyingUrl = "http://shareasale.com/r.cfm?b=371154&m=38812&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=";
    private String tomtopUrl = "http://shareasale.com/r.cfm?b=237912&m=27868&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=";
    private String unusedAffiliateUrl = "http://shareasale.com/r.cfm?b=302497&m=32431&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=";
    private String cafagoUrl = "https://shareasale.com/r.cfm?b=945079&m=68967&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=";
    private String lightInTheBoxUrl = "http://shareasale.com/r.cfm?b=570338&m=51900&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=";

    /**
     * The progress dialog is dismissed on a successful response; an unsuccessful HTTP response is
     * handled as a failure.
     */
    private void loadOffers(Keyword keyword) {
        ApiService offersApi = ApiService.Factory.create();

        // Shown before the request is queued and cannot be cancelled, so the screen stays blocked
        // until one of the two callback paths dismisses it.
        progressDialog = ProgressDialog.show(this, "Carregando ofertas", "Por favor, aguarde...", false, false);
        Call<List<Oferta>> call = offersApi.fetchLinkedOffers(keyword);
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and dialogs directly.
        call.enqueue(new Callback<List<Oferta>>() {
            @Override
            public void onResponse(Call<List<Oferta>> call, Response<List<Oferta>> response) {
                if (response.isSuccessful()) {
                    offers = response.body();

                    // An empty result means the server has no offers for this link, so the info
                    // dialog offers the link itself instead of showing an empty list.
                    if(offers.size() != 0) {
                        adapter = new OfferAdapter(offers, getLayoutInflater(), ActivityOfertaLinkada.this);
                        offersView.setAdapter(adapter);
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityOfertaLinkada.this);
                        offersView.setLayoutManager(manager);
                    } else {
                        showInfoDialog(getLayoutInflater());
                    }
                    progressDialog.dismiss();
                } else {
                    // Routes an HTTP error status into the same toast and dialog dismissal as a
                    // network failure.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Oferta>> call, Throwable t) {
                Toast.makeText(ActivityOfertaLinkada.this, "Houve um erro, verifique sua conexão!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a Custom Tab with a share item, the page title, a custom close icon and the app's
     * colours. It launches the tab's raw intent with startActivityForResult instead of going
     * through CustomTabsIntent, so onActivityResult is called when the tab closes.
     */
    private void openInBrowser(String url) {
        Uri uri = Uri.parse(url);

        Bitmap backButton = BitmapFactory.decodeResource(getResources(), R.drawable.ic_voltar);
        // Create and initialize custom tabs intent
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.addDefaultShareMenuItem();
        builder.setShowTitle(true);
        builder.setCloseButtonIcon(backButton);
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        CustomTabsIntent customTabsIntent = builder.build();
        // Pins the intent to one browser package, so the tab opens in that app and the system does
        // not offer a choice.
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.intent.setData(uri);

        // Request code 120 is the value onActivityResult matches to show the leave-or-reopen
        // prompt.
        startActivityForResult(customTabsIntent.intent, 120);
    }

    /**
     * Tests substrings in a fixed order and returns the first match, so a link that contains two
     * recognised names is classed by the earlier check. Any other link yields "nao", which no case
     * in buildAffiliateLink handles.
     */
    private String detectStore(String affUrl) {
        if(affUrl.contains("gearbest")){
            return "gearbest";
        } else if (affUrl.contains("banggood")) {
            return "banggood";
        } else if (affUrl.contains("geekbuying")) {
            return "geekbuying";
        } else if (affUrl.contains("lightinthebox")) {
            return "lightinthebox";
        } else if (affUrl.contains("tomtop")) {
            return "tomtop";
        } else if (affUrl.contains("cafago")) {
            return "cafago";
        } else {
            return "nao";
        }
    }

    /**
     * Returns null for an unrecognised store, since no case matches "nao". For the non-gearbest
     * stores the link is cut at the first ".html" and appended to the affiliate redirect, e.g.
     * "x.com/p-1.html?a=b" becomes prefix + "x.com/p-1.html?"; a link without ".html" is
     * appended whole.
     */
    private String buildAffiliateLink(String linkStr) {

        // Stays null when detectStore returns a label that no case matches.
        String finalUrl = null;

        switch (detectStore(linkStr)) {
            case "gearbest":
                // When an lkid= parameter is present, everything from lkid= onward is cut and
                // replaced by the app's own id. For example, "p.html?wid=3&lkid=9&x=1" becomes
                // "p.html?wid=3&lkid=" plus gearbestLinkId, so parameters after lkid are dropped
                // as well.
                if ((linkStr.contains("lkid=")) && (linkStr.contains("wid="))) {
                    String semPara = linkStr.substring(0, linkStr.indexOf("lkid="));
                    finalUrl = semPara + "lkid=" + gearbestLinkId;
                } else if ((linkStr.contains("lkid=")) && (!linkStr.contains("wid="))) {
                    String semPara = linkStr.substring(0, linkStr.indexOf("lkid"));
                    finalUrl = semPara + "lkid=" + gearbestLinkId;
                } else if ((!linkStr.contains("lkid=")) && (linkStr.contains("wid="))) {
                    // Only wid= is present, so the id is added as one more parameter:
                    // "p.html?wid=3" becomes "p.html?wid=3&lkid=" plus the id.
                    finalUrl = linkStr + "&lkid=" + gearbestLinkId;
                } else finalUrl = linkStr + (linkStr.contains("?") ? "&" : "?") + "lkid=" + gearbestLinkId;
                break;
            case "banggood":
                String semPara1 = linkStr.contains(".html") ? linkStr.substring(0, linkStr.indexOf(".html")) + ".html?" : linkStr;
                finalUrl = banggoodUrl + semPara1;
                break;
            case "geekbuying":
                String semPara2 = linkStr.contains(".html") ? linkStr.substring(0, linkStr.indexOf(".html")) + ".html?" : linkStr;
                finalUrl = geekbuyingUrl + semPara2;
                break;
            case "lightinthebox":
                String semPara3 = linkStr.contains(".html") ? linkStr.substring(0, linkStr.indexOf(".html")) + ".html?" : linkStr;
                finalUrl = lightInTheBoxUrl + semPara3;
                break;
            case "tomtop":
                String semPara4 = linkStr.contains(".html") ? linkStr.substring(0, linkStr.indexOf(".html")) + ".html?" : linkStr;
                finalUrl = tomtopUrl + semPara4;
                break;
            case "cafago":
                String semPara5 = linkStr.contains(".html") ? linkStr.substring(0, linkStr.indexOf(".html")) + ".html?" : linkStr;
                finalUrl = cafagoUrl + semPara5;
                break;
        }

        return finalUrl;
    }

    /**
     * Builds the dialog offered when no linked offers exist; both buttons depend on the link field
     * set in onCreate.
     */
    public void showInfoDialog(LayoutInflater inflater) {

        AlertDialog.Builder infoDialogBuilder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the AlertDialog supplies its own container once
        // setView is called.
        View infoDialogView = inflater.inflate(R.layout.dialog_info, null);

        infoDialogBuilder.setTitle("Info");
        infoDialogBuilder.setPositiveButton("Ir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the rewritten product link; when the tab closes, control returns through
                // onActivityResult.
                openInBrowser(buildAffiliateLink(link.toString()));
                infoDialog.dismiss();
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                infoDialog.dismiss();

                // Launches the home screen in a new task and finishes this one, leaving the app
                // instead of returning to a previous screen.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(startMain);
                finish();
            }
        });

        infoDialogBuilder.setView(infoDialogView);

        infoDialog = infoDialogBuilder.create();
        infoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the Custom Tab started by openInBrowser. resultCode is not examined, so
        // closing the tab in any way leads here.
        if (requestCode == 120) {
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
                    .setNegativeButton(getString(R.string.txt_nao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reopens the same rewritten link, which returns here again on close,
                            // so the prompt repeats until the user chooses to leave.
                            openInBrowser(buildAffiliateLink(link.toString()));
                        }
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving. The negative button has no listener, so it only closes the
        // prompt and this screen stays open.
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
        setContentView(R.layout.activity_oferta_link);

        offersView = (RecyclerView) findViewById(R.id.rv_ofertas_linkadas);
        // The list's size does not depend on its content, and nested scrolling is turned off so
        // the list handles its own scrolling inside the layout.
        offersView.setHasFixedSize(true);
        offersView.setDrawingCacheEnabled(true);
        offersView.setNestedScrollingEnabled(false);

        Intent intent = getIntent();
        link = intent.getData();

        // Without data in the intent no request is made, so the list stays empty and no dialog
        // appears.
        if(link != null){
            // The whole link string is wrapped in a Keyword and passed as the argument to
            // fetchLinkedOffers.
            loadOffers(new Keyword(link.toString()));
        }
    }
}
