/*
 * Launches the main list against the local backend with native graphics, prints the offer rows
 * shown once loadingDialog has closed, and saves a PNG of the drawn screen to target/kupons.png.
 * Rows with no offer id are skipped. Before drawing the decor view into an ARGB_8888 bitmap, it
 * waits until the first card has its photo and then runs the looper a further 300 ms.
 */
package br.app.kupons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import br.app.kupons.model.Oferta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app on the backend stand-in as a device would, prints the first page
 * that the main list shows and saves a picture of the screen to target/kupons.png. Run it with
 * mvn -q test -Dtest=KuponsStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KuponsStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        final ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        await(() -> !activity.loadingDialog.isShowing());
        for (int i = 0; i < activity.offersAdapter.getItemCount(); i++) {
            Oferta o = activity.offersAdapter.getItem(i);
            // Rows with no offer id, such as the trailing loading row, are skipped.
            if (o.getIdOferta() != null) {
                System.out.println(o.getNomeProd() + " | R$ " + o.getValor() + " | " + o.getTag() + " | " + o.getDataHoraPub());
            }
        }
        final ImageView photo = activity.offersView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.imagem_produto);
        await(() -> photo.getDrawable() != null);
        // The extra 300 ms of looper time let pending view work settle before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size of the decor view, which has a size because setup() has laid
        // it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/kupons.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela salva em target/kupons.png");
    }
}
