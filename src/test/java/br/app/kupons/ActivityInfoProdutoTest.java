/*
 * Drives the product details screen under Robolectric against the local backend that
 * AppTestSupport starts. The first test launches the screen with an Oferta in the "Oferta" extra
 * and checks each spec row's text. It then waits for the price-history chart and the photo to
 * load, opens the photo dialog twice, and presses the back button. The second test reaches the
 * private label helpers by reflection and checks codes 0 to 4.
 */
package br.app.kupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.app.kupons.model.Oferta;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ActivityInfoProdutoTest extends AppTestSupport {

    /**
     * Builds a phone offer that fills every spec row. Digital "1" and slot "2" are codes that the
     * screen turns into the labels "Digital frontal" and "Dual chip híbrido", and setFoto names
     * the photo fetched from the backend.
     */
    private static Oferta phone() {
        Oferta o = new Oferta();
        o.setIdModelo("M2");
        o.setDescricao("Xiaomi Mi 9T com tela de 6,3 polegadas");
        o.setProcessador("Snapdragon 730");
        o.setGpu("Adreno 618");
        o.setRam("6GB");
        o.setMemoria("128GB");
        o.setTamanhoTela("6,39\"");
        o.setResolucaoTela("2340x1080");
        o.setSo("Android 10");
        o.setCamera("48MP");
        o.setCameraFrontal("20MP");
        o.setDigital("1");
        o.setBateria("4000mAh");
        o.setSlot("2");
        o.setDimensoes("156x74x8 mm");
        o.setFoto("celular_preto.png");
        return o;
    }

    /**
     * Reads the text of the view with this id under the given view; a ClassCastException follows
     * if that view is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSpecsPhotoAndHistoryClosesAndOpensThePhoto() {
        final ActivityInfoProduto activity = Robolectric.buildActivity(ActivityInfoProduto.class,
                new Intent().putExtra("Oferta", phone())).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("Xiaomi Mi 9T com tela de 6,3 polegadas", text(screen, R.id.descricao_info_prod));
        assertEquals("Snapdragon 730", text(screen, R.id.text_processador));
        assertEquals("Adreno 618", text(screen, R.id.text_gpu));
        // RAM and storage are joined with a bare "/", while screen size with resolution and the
        // two cameras are joined with " / ".
        assertEquals("6GB/128GB", text(screen, R.id.text_ram_memoria));
        assertEquals("6,39\" / 2340x1080", text(screen, R.id.text_tela_resol));
        assertEquals("Android 10", text(screen, R.id.text_sistema));
        assertEquals("48MP / 20MP", text(screen, R.id.text_camera));
        assertEquals("Digital frontal", text(screen, R.id.text_digital));
        assertEquals("4000mAh", text(screen, R.id.text_bateria));
        assertEquals("Dual chip híbrido", text(screen, R.id.text_slot));
        assertEquals("156x74x8 mm", text(screen, R.id.text_dimen));

        final LineChart chart = activity.findViewById(R.id.info_graf_historico);
        final ImageView photo = activity.findViewById(R.id.imagem_produto);
        // The chart and the photo load asynchronously, so the main looper is polled until both
        // show; by then the history spinner must be gone.
        await(() -> chart.getVisibility() == View.VISIBLE && photo.getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_historico).getVisibility());

        // In the first round the dialog fetches the photo. In the second it must find the photo
        // cached and hide the spinner before any looper turn, which is why the check for time == 1
        // comes before the wait.
        for (int time = 0; time < 2; time++) {
            photo.performClick();
            final Dialog dialog = ShadowDialog.getLatestDialog();
            if (time == 1) {
                assertEquals("a cached photo stops the spinner at once",
                        View.GONE, dialog.findViewById(R.id.loading_foto).getVisibility());
            }
            await(() -> dialog.findViewById(R.id.loading_foto).getVisibility() == View.GONE);
        }

        // The back button finishes the activity instead of starting another screen.
        activity.findViewById(R.id.botao_voltar_info).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintAndSimSlotCodesHaveLabels() throws Exception {
        // The activity is built but not created: the label helpers need no layout, so neither
        // onCreate nor the extra is needed here.
        ActivityInfoProduto activity = Robolectric.buildActivity(ActivityInfoProduto.class).get();
        Method digital = ActivityInfoProduto.class.getDeclaredMethod("digitalLabel", String.class);
        Method slot = ActivityInfoProduto.class.getDeclaredMethod("slotLabel", String.class);
        digital.setAccessible(true);
        slot.setAccessible(true);
        // The array index is the code. Digital codes 3 and 4 both fall to "Sem informações", and
        // so does slot code 4.
        String[] digitals = {"Sem digital", "Digital frontal", "Digital traseira", "Sem informações", "Sem informações"};
        String[] slots = {"Single chip", "Dual chip", "Dual chip híbrido", "Dual chip + Micro SD", "Sem informações"};
        for (int code = 0; code < 5; code++) {
            assertEquals(digitals[code], digital.invoke(activity, String.valueOf(code)));
            assertEquals(slots[code], slot.invoke(activity, String.valueOf(code)));
        }
    }
}
