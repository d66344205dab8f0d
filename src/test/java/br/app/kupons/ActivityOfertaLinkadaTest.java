/*
 * Drives the screen that opens when a store link is shared to the app. The link arrives as
 * ACTION_VIEW data, and the screen asks the backend for matching offers while a progress dialog
 * shows. It then lists those offers, or offers to open the link rewritten as an affiliate link, or
 * toasts a connection error. The helpers open the screen and check the exit path, which starts an
 * ACTION_MAIN intent and finishes. The last test calls the private buildAffiliateLink by
 * reflection to pin each store's rewrite rule.
 */
package br.app.kupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ActivityOfertaLinkadaTest extends AppTestSupport {
    /**
     * This is the prefix that one store's affiliate links start with; the expected links are this
     * prefix followed by the product URL with its query cut back to "?".
     */
    private static final String BANGGOOD = "http://shareasale.com/r.cfm?b=305177&m=32599&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=";

    /**
     * The progress dialog closes once the backend has answered or failed, so each test starts
     * after the lookup is over.
     */
    private ActivityOfertaLinkada open(String link) {
        final ActivityOfertaLinkada activity = Robolectric.buildActivity(ActivityOfertaLinkada.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        await(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    /**
     * Leaving means starting an ACTION_MAIN intent and finishing; any other way out fails the
     * first assert.
     */
    private static void leaves(ActivityOfertaLinkada activity) {
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsTheOffersOfASharedLink() {
        // The backend has exactly one offer for this link, with id "101".
        ActivityOfertaLinkada activity = open("https://www.gearbest.com/cell-phones/pp_1001.html?wid=99");
        assertEquals(1, activity.offersView.getAdapter().getItemCount());
        assertEquals("101", activity.offers.get(0).getIdOferta());
    }

    @Test
    public void withoutOffersGoOpensTheAffiliateLinkAndComingBackAsksToLeaveOrReopen() {
        // The backend has no offers for this link, so an info dialog shows. Its positive button
        // starts the affiliate link for a result with request code 120, with the browser package
        // set on the intent.
        ActivityOfertaLinkada activity = open("https://www.banggood.com/Other-p-1.html?rmmds=home");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        click(info, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult tab = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(120, tab.requestCode);
        // The query after "?" is dropped but the "?" itself is kept, so
        // "...Other-p-1.html?rmmds=home" becomes "...Other-p-1.html?".
        assertEquals(BANGGOOD + "https://www.banggood.com/Other-p-1.html?", tab.intent.getDataString());
        assertEquals("com.android.chrome", tab.intent.getPackage());

        // Coming back with RESULT_CANCELED raises a dialog. Its negative answer reopens the link
        // with the same code 120, and the positive answer, given on the second return, leaves.
        shadowOf(activity).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(120, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        shadowOf(activity).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        leaves(activity);
    }

    @Test
    public void withoutOffersCancelLeaves() {
        // When no offers are found, the negative button of the first dialog leaves at once without
        // opening the link.
        ActivityOfertaLinkada activity = open("https://www.tomtop.com/p-e1.html");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        leaves(activity);
    }

    @Test
    public void aNetworkFailureSaysSoAndBackAsksBeforeLeaving() {
        // With the backend stopped the request fails and the screen toasts the connection error.
        // Back then needs a confirmation: the negative answer keeps the screen open and the
        // positive answer leaves.
        backend.stop();
        ActivityOfertaLinkada activity = open("https://www.cafago.com/pt/p-e1.html");
        assertEquals("Houve um erro, verifique sua conexão!", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        leaves(activity);
    }

    @Test
    public void anErrorAnswerSaysSoLikeAFailure() {
        // Pointing kupons.api at a path the backend does not serve brings back an error answer,
        // which the screen reports with the same toast it uses for a network failure.
        System.setProperty("kupons.api", backend.url() + "/fora");
        open("https://www.cafago.com/pt/p-e1.html");
        assertEquals("Houve um erro, verifique sua conexão!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void affiliateLinksFollowTheFirstStoreNamedAndEachStoresRule() throws Exception {
        ActivityOfertaLinkada activity = Robolectric.buildActivity(ActivityOfertaLinkada.class).get();
        Method build = ActivityOfertaLinkada.class.getDeclaredMethod("buildAffiliateLink", String.class);
        build.setAccessible(true);
        String gb = "https://www.gearbest.com/p.html";
        // For this store the query is rebuilt: wid is kept if present, any lkid is replaced by the
        // app's own value, and other parameters such as x=1 are dropped. A URL without a query
        // gets lkid alone.
        assertEquals(gb + "?wid=2&lkid=YOUR_GEARBEST_LINK_ID", build.invoke(activity, gb + "?wid=2&lkid=9&x=1"));
        assertEquals(gb + "?lkid=YOUR_GEARBEST_LINK_ID", build.invoke(activity, gb + "?lkid=9"));
        assertEquals(gb + "?wid=2&lkid=YOUR_GEARBEST_LINK_ID", build.invoke(activity, gb + "?wid=2"));
        assertEquals(gb + "?lkid=YOUR_GEARBEST_LINK_ID", build.invoke(activity, gb));
        // A URL that names two stores gets the rule of the store checked first. This address on
        // the other store's domain contains "gearbest", so it gets the lkid rule instead of the
        // prefix rule.
        assertEquals("https://www.banggood.com/gearbest-case.html?lkid=YOUR_GEARBEST_LINK_ID",
                build.invoke(activity, "https://www.banggood.com/gearbest-case.html"));
        // For this store the query is replaced by a bare "?", while a URL with no query (next
        // line) is wrapped unchanged with no "?" added.
        assertEquals(BANGGOOD + "https://www.banggood.com/a-p-1.html?", build.invoke(activity, "https://www.banggood.com/a-p-1.html?x=1"));
        assertEquals(BANGGOOD + "https://www.banggood.com/a-p-1", build.invoke(activity, "https://www.banggood.com/a-p-1"));
        String[][] others = {
                {"geekbuying", "http://shareasale.com/r.cfm?b=371154&m=38812"},
                {"lightinthebox", "http://shareasale.com/r.cfm?b=570338&m=51900"},
                {"tomtop", "http://shareasale.com/r.cfm?b=237912&m=27868"},
                {"cafago", "https://shareasale.com/r.cfm?b=945079&m=68967"}};
        // Each of the four stores has its own prefix and the same trailing parameters, followed by
        // the URL with its query cut to "?".
        for (String[] store : others) {
            String link = "https://www." + store[0] + ".com/item-7.html";
            assertEquals(store[1] + "&u=YOUR_AFFILIATE_ID&afftrack=KuponsApp&urllink=" + link + "?",
                    build.invoke(activity, link + "?ref=app"));
        }
        // A store with no rule yields null.
        assertNull(build.invoke(activity, "https://www.amazon.com/item-7.html"));
    }
}
