/*
 * Checks the offer cards of both list screens against the same stored offers. One screen is the
 * main list, opened while the backend is down so that page one cannot replace those offers. The
 * other is the search screen opened with an empty query. Screen.card binds a fresh view holder at
 * an offer's position, so any card can be checked without scrolling. The tests cover the text and
 * visibility of card parts, the buy, copy, share, history and photo buttons, a tap on a card's
 * top, and PriceChartBuilder's price range and label format.
 */
package br.app.kupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import br.app.kupons.adapter.OfferAdapter2;
import br.app.kupons.chart.PriceChartBuilder;
import br.app.kupons.model.Oferta;
import br.app.kupons.sync.OfferSyncer;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/** The offer cards of both adapters: OfferAdapter2 on the main list, OfferAdapter on search. */
@RunWith(RobolectricTestRunner.class)
public class OfferCardsTest extends AppTestSupport {
    /**
     * The publish times are one minute and one day in the past, written to the minute, so
     * filterActive keeps both; TODAY's date parts also build the expected "Data:" text.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 60000));
    private static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 86400000L));

    /** A screen that shows offer cards, and its stored offers in the order they are shown. */
    private static class Screen {
        Activity activity;
        RecyclerView list;
        /**
         * The offers in adapter order, so an offer's index here is its adapter position.
         */
        List<Oferta> shown = new ArrayList<>();

        /**
         * Looks up the offer's index in shown, then creates and binds a new holder at that
         * position with the view type the adapter reports. It throws an AssertionError if no offer
         * has this id.
         */
        View card(String id) {
            for (int i = 0; i < shown.size(); i++) {
                if (id.equals(shown.get(i).getIdOferta())) {
                    RecyclerView.Adapter adapter = list.getAdapter();
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    return holder.itemView;
                }
            }
            throw new AssertionError("no card " + id);
        }
    }

    /**
     * Builds an offer priced "1234.5", colored "#FF0000", with a link ending in "p" + id +
     * ".html". The tag, the general flag, the coupon, the publish time and the highlight value
     * vary.
     */
    private static Oferta offer(String id, String tag, String geral, String coupon, String published, int highlight) {
        Oferta o = new Oferta();
        o.setIdOferta(id);
        o.setIdModelo("M1");
        o.setTag(tag);
        o.setGeral(geral);
        o.setCupom(coupon);
        o.setDataHoraPub(published);
        o.setDestaquePrincipal(highlight);
        o.setNomeMarca("Xiaomi");
        o.setNomeProd("Mi 9 " + id);
        o.setRam("6GB");
        o.setMemoria("128GB");
        o.setDescricaoOferta("Oferta " + id);
        o.setHexaCor("#FF0000");
        o.setCor("Vermelho");
        o.setValor("1234.5");
        o.setFoto("celular_azul.png");
        o.setLink("https://www.gearbest.com/p" + id + ".html");
        return o;
    }

    /**
     * Seven offers: one with a coupon and highlight 0, a special one ("sim") without a coupon, one
     * with an empty coupon and highlight 1, one with a null coupon, and three whose tag prefixes
     * map to store labels; the tag "XX-1" maps to nothing.
     */
    private static final List<Oferta> STORED = Arrays.asList(
            offer("coupon", "GB-11", "nao", "KUPON5", TODAY, 0),
            offer("special", "BG-ESP", "sim", null, YESTERDAY, 0),
            offer("empty", "GEEK", "nao", "", TODAY, 1),
            offer("none", "XX-1", "nao", null, YESTERDAY, 0),
            offer("dx", "DX-2", "nao", null, YESTERDAY, 0),
            offer("tt", "TT-3", "nao", null, YESTERDAY, 0),
            offer("ali", "ALI-4", "nao", null, YESTERDAY, 0));

    /**
     * The main list showing the stored offers: the backend is down while it opens, so page one does
     * not replace them, and back for what the cards ask of it.
     */
    private Screen mainList() throws Exception {
        new OfferSyncer().syncOffers(RuntimeEnvironment.getApplication(), STORED);
        int port = backend.port();
        // The backend is stopped before launch so that the page-one request fails.
        backend.stop();
        final ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        // The failed request raises a dialog other than the loading one; once it shows, the launch
        // is over and the list holds the stored offers.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != activity.loadingDialog);
        // The backend restarts on the same port because the history and photo buttons still call
        // it.
        backend = BackendServer.start(port);
        Screen screen = new Screen();
        screen.activity = activity;
        screen.list = activity.offersView;
        for (int i = 0; i < activity.offersAdapter.getItemCount(); i++) {
            screen.shown.add(activity.offersAdapter.getItem(i));
        }
        return screen;
    }

    private Screen searchList() throws Exception {
        new OfferSyncer().syncOffers(RuntimeEnvironment.getApplication(), STORED);
        Screen screen = new Screen();
        // An empty query lists the stored offers in STORED order, which is why shown is filled
        // straight from STORED.
        screen.activity = Robolectric.buildActivity(SearchableActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "")).setup().get();
        screen.list = screen.activity.findViewById(R.id.rv_list);
        screen.shown.addAll(STORED);
        return screen;
    }

    private List<Screen> bothScreens() throws Exception {
        return Arrays.asList(mainList(), searchList());
    }

    private static String text(View card, int id) {
        // Non-breaking spaces, which the currency format may put after "R$", become plain spaces
        // so that the expected strings can use ordinary ones.
        return ((TextView) card.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    private static int visibility(View card, int id) {
        return card.findViewById(id).getVisibility();
    }

    private static Intent started(Screen screen) {
        return shadowOf(screen.activity).getNextStartedActivity();
    }

    @Test
    public void cardsShowTheirOffer() throws Exception {
        for (Screen screen : bothScreens()) {
            View card = screen.card("coupon");
            // The tag prefix before "-" picks a store label shown after "#". A tag without "-",
            // such as "GEEK", is shown as it is, and the unknown prefix "XX" shows an empty tag.
            assertEquals("#GearBest", text(card, R.id.tag));
            assertEquals("Xiaomi Mi 9 coupon", text(card, R.id.nome_produto));
            assertEquals("6GB/128GB", text(card, R.id.ram_memoria_produto));
            assertEquals("Oferta coupon", text(card, R.id.descricao_prod));
            assertEquals(0xFFFF0000, ((GradientDrawable) card.findViewById(R.id.cor_produto).getBackground()).getColor().getDefaultColor());
            assertEquals("Vermelho", text(card, R.id.nome_cor_produto));
            // "1234.5" is shown as "R$ 1.234,50": a dot for thousands, a comma for decimals, and
            // always two decimal places.
            assertEquals("R$ 1.234,50", text(card, R.id.preco_produto));
            assertEquals("Cupom: KUPON5", text(card, R.id.cupom_produto));
            assertEquals(View.VISIBLE, visibility(card, R.id.cupom_produto));
            // The stored yyyy-MM-dd date is shown as dd/MM/yyyy.
            assertEquals("Data: " + TODAY.substring(8, 10) + "/" + TODAY.substring(5, 7) + "/" + TODAY.substring(0, 4),
                    text(card, R.id.data_produto));
            // The highlight flag shows for a regular offer with highlight 0. It stays hidden for
            // highlight 1, and also for the special offer even though that offer has highlight 0.
            assertEquals(View.VISIBLE, visibility(card, R.id.flag_destaque));
            assertEquals(View.GONE, visibility(card, R.id.ic_oferta_especial));

            View special = screen.card("special");
            assertEquals("#Banggood", text(special, R.id.tag));
            // A special offer drops the brand from its name, hides the RAM line and the coupon,
            // and shows the special icon.
            assertEquals("Mi 9 special", text(special, R.id.nome_produto));
            assertEquals(View.GONE, visibility(special, R.id.ram_memoria_produto));
            assertEquals(View.VISIBLE, visibility(special, R.id.ic_oferta_especial));
            assertEquals(View.GONE, visibility(special, R.id.cupom_produto));
            assertEquals(View.GONE, visibility(special, R.id.flag_destaque));

            View empty = screen.card("empty");
            assertEquals("#GEEK", text(empty, R.id.tag));
            assertEquals(View.GONE, visibility(empty, R.id.cupom_produto));
            assertEquals(View.GONE, visibility(empty, R.id.flag_destaque));

            assertEquals("", text(screen.card("none"), R.id.tag));
            assertEquals("#DealExtreme", text(screen.card("dx"), R.id.tag));
            assertEquals("#TomTop", text(screen.card("tt"), R.id.tag));
            assertEquals("#AliExpress", text(screen.card("ali"), R.id.tag));
        }
    }

    @Test
    public void aRecycledCardOfARegularOfferShowsItsRamLineAgain() throws Exception {
        for (Screen screen : bothScreens()) {
            RecyclerView.Adapter adapter = screen.list.getAdapter();
            // A special offer and then a regular one are bound to the same holder, so the RAM line
            // that the first bind hid must be made visible again.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(screen.list, 0);
            adapter.bindViewHolder(holder, screen.shown.indexOf(STORED.get(1)));
            adapter.bindViewHolder(holder, screen.shown.indexOf(STORED.get(0)));
            assertEquals(View.VISIBLE, visibility(holder.itemView, R.id.ram_memoria_produto));
        }
    }

    @Test
    public void buyOpensTheLinkInChromeOrElseTheBrowser() throws Exception {
        for (Screen screen : bothScreens()) {
            screen.card("coupon").findViewById(R.id.botao_comprar).performClick();
            Intent tab = started(screen);
            assertEquals("com.android.chrome", tab.getPackage());
            assertEquals("https://www.gearbest.com/pcoupon.html", tab.getDataString());

            // A browser is registered and activity checks are turned on, which makes the intent
            // for the Chrome package unresolvable. The card must then fall back to the browser,
            // and the checks are turned off again afterwards.
            ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme("https");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(screen.activity.getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(screen.activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            screen.card("coupon").findViewById(R.id.botao_comprar).performClick();
            assertEquals("com.android.browser", started(screen).getPackage());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void copyPutsTheCouponOnTheClipboardOrSaysThereIsNone() throws Exception {
        for (Screen screen : bothScreens()) {
            screen.card("coupon").findViewById(R.id.botao_copiar).performClick();
            ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("KUPON5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Cupom copiado", ShadowToast.getTextOfLatestToast());
            screen.card("empty").findViewById(R.id.botao_copiar).performClick();
            assertEquals("Sem cupons para essa oferta", ShadowToast.getTextOfLatestToast());
            // Toasts are reset so that the second "Sem cupons" message is known to come from the
            // "none" card and not from the "empty" one.
            ShadowToast.reset();
            screen.card("none").findViewById(R.id.botao_copiar).performClick();
            assertEquals("Sem cupons para essa oferta", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The share button starts a chooser, and the shared text sits in EXTRA_TEXT of the intent that
     * the chooser wraps.
     */
    private static String shared(Screen screen, View card) {
        card.findViewById(R.id.botao_share).performClick();
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheLinkAndTheCardsOwnCoupon() throws Exception {
        for (Screen screen : bothScreens()) {
            View withCoupon = screen.card("coupon");
            // Both cards are bound before either one shares, so each share must use its own
            // offer's coupon and not the one bound last.
            View withoutCoupon = screen.card("none");
            String text = shared(screen, withCoupon);
            assertTrue(text.contains("Cupom: KUPON5") && text.contains("https://www.gearbest.com/pcoupon.html"));
            text = shared(screen, withoutCoupon);
            assertTrue(!text.contains("Cupom") && text.contains("https://www.gearbest.com/pnone.html"));
        }
    }

    /**
     * Reads a private field declared in the target's own class, not in a superclass, by
     * reflection.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void historyDrawsTheModelsPricesAndATouchShowsThePrice() throws Exception {
        for (Screen screen : bothScreens()) {
            screen.card("coupon").findViewById(R.id.botao_historico).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            final LineChart chart = dialog.findViewById(R.id.graf_historico);
            // Waits until the chart is visible and laid out, since a touch needs a width; the
            // history spinner must be gone by then.
            await(() -> chart.getVisibility() == View.VISIBLE && chart.getWidth() > 0);
            assertEquals(View.GONE, dialog.findViewById(R.id.loading_historico).getVisibility());
            // The backend returns seven price points for the offer's model, and all of them are
            // drawn.
            assertEquals(7, ((LineData) field(chart, "data")).getDataSet().entries.size());

            long t = SystemClock.uptimeMillis();
            // A touch at the right edge highlights the last point, and the marker view shows that
            // point's price and date.
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, chart.getWidth() - 1, 10, 0));
            View marker = (View) field(chart, "marker");
            assertEquals("R$ 1.424,90", text(marker, R.id.txt_balao));
            assertEquals("15/12/2026", text(marker, R.id.txt_data));

            // The special offer has no history, so its history button only shows a toast.
            screen.card("special").findViewById(R.id.botao_historico).performClick();
            assertEquals("Essa oferta não possui histórico", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void photoOpensInADialogWhoseSpinnerStops() throws Exception {
        for (Screen screen : bothScreens()) {
            // In the second round the photo comes from the cache, so the spinner must already be
            // hidden before any wait.
            for (int time = 0; time < 2; time++) {
                screen.card("coupon").findViewById(R.id.imagem_produto).performClick();
                final Dialog dialog = ShadowDialog.getLatestDialog();
                if (time == 1) {
                    assertEquals("a cached photo stops the spinner at once",
                            View.GONE, dialog.findViewById(R.id.loading_foto).getVisibility());
                }
                await(() -> dialog.findViewById(R.id.loading_foto).getVisibility() == View.GONE);
                assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.imagem_prod_dialog)).getDrawable());
            }
        }
    }

    @Test
    public void tappingARegularCardOpensItsDetailsAndASpecialOneExplainsItself() throws Exception {
        Screen main = mainList();
        // On the main list, a tap on a regular card's top opens the details screen with that
        // Oferta in the extra. On a special card it opens a dialog whose buy button closes the
        // dialog and opens the link, and whose OK button only closes it.
        main.card("coupon").findViewById(R.id.layout_topo_oferta).performClick();
        Intent details = started(main);
        assertEquals(ActivityInfoProduto.class.getName(), details.getComponent().getClassName());
        assertEquals("coupon", ((Oferta) details.getSerializableExtra("Oferta")).getIdOferta());

        main.card("special").findViewById(R.id.layout_topo_oferta).performClick();
        Dialog special = ShadowDialog.getLatestDialog();
        special.findViewById(R.id.botao_comprar_especial).performClick();
        assertFalse(special.isShowing());
        assertEquals("https://www.gearbest.com/pspecial.html", started(main).getDataString());
        main.card("special").findViewById(R.id.layout_topo_oferta).performClick();
        special = ShadowDialog.getLatestDialog();
        special.findViewById(R.id.botao_ok).performClick();
        assertFalse(special.isShowing());

        Screen search = searchList();
        search.card("coupon").findViewById(R.id.layout_topo_oferta).performClick();
        assertEquals("coupon", ((Oferta) started(search).getSerializableExtra("Oferta")).getIdOferta());
        // On the search screen, a tap on a special card shows a toast instead of a dialog.
        search.card("special").findViewById(R.id.layout_topo_oferta).performClick();
        assertEquals("Essa é uma oferta especial, clique em comprar para mais informações!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceRangeIsTheLowestAndHighestPrice() throws Exception {
        List<Oferta> prices = new ArrayList<>();
        // The prices are given unordered; the range must be the minimum 5.25 and the maximum 80,
        // both as floats.
        for (String price : new String[]{"20.5", "80", "5.25", "79.99"}) {
            Oferta o = new Oferta();
            o.setValor(price);
            prices.add(o);
        }
        Float[] range = new PriceChartBuilder(RuntimeEnvironment.getApplication()).getPriceRange(prices);
        assertEquals(5.25f, range[0], 0f);
        assertEquals(80f, range[1], 0f);
    }

    @Test
    public void priceLabelsKeepEveryDigitWhereverTheLocalePutsItsSymbol() throws Exception {
        // The default locale is saved here and restored in finally, so that the locale changes
        // made below cannot leak into other tests.
        Locale device = Locale.getDefault();
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        try {
            Locale.setDefault(Locale.US);
            new PriceChartBuilder(RuntimeEnvironment.getApplication()).drawChart(STORED.subList(0, 1), chart);
            IValueFormatter labels = ((LineData) field(chart, "data")).getDataSet().valueFormatter;
            assertEquals("1,234.50", labels.getFormattedValue(1234.5f, null, 0, null));
            // The formatter reads the locale each time it formats, not when drawChart runs, so
            // 1234.5 becomes "1,234.50" under US rules and "1.234,50" under German rules.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("1.234,50", labels.getFormattedValue(1234.5f, null, 0, null));
        } finally {
            Locale.setDefault(device);
        }
    }
}
