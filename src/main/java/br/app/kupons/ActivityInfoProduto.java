/*
 * Shows the details of one offer passed in by the starting intent. It fills the spec text views
 * from the Oferta, loads the product photo, requests the model's price history and draws it on a
 * line chart. Tapping the photo opens a larger photo dialog. onCreate drives everything; the
 * history request and both image loads are asynchronous, so their callbacks update views after
 * onCreate has returned. Every image load tries Picasso's offline cache first and goes to the
 * network only on error, while two small lookups turn numeric codes into readable fingerprint and
 * SIM slot labels.
 */
package br.app.kupons;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import br.app.kupons.network.ApiConfig;
import br.app.kupons.network.ApiService;
import br.app.kupons.chart.PriceChartBuilder;
import br.app.kupons.model.Oferta;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class ActivityInfoProduto extends AppCompatActivity {

    /**
     * Spec views, bound once in onCreate and written only there.
     */
    TextView  descricao,
            processador,
            gpu,
            ram,
            telaResolucao,
            sistema,
            camera,
            digital,
            bateria,
            slot,
            dimensoes;

    ImageView botaoVoltar,
            imagemProduto;

    /**
     * Chart the price history is drawn into; it is read only by the history callback.
     */
    LineChart graficoHistorico;

    /**
     * Maps the fingerprint code to a label, e.g. "2" gives "Digital traseira"; any other non-null
     * code gives "Sem informações", while a null code makes the string switch throw
     * NullPointerException.
     */
    private String digitalLabel(String code) {
        switch (code) {
            case "0": return "Sem digital";
            case "1": return "Digital frontal";
            case "2": return "Digital traseira";
            default:  return "Sem informações";
        }
    }

    /**
     * Same pattern for the SIM slot code: "0" to "3" map to the four chip layouts, and anything
     * else falls to the default label.
     */
    private String slotLabel(String code) {
        switch (code) {
            case "0": return "Single chip";
            case "1": return "Dual chip";
            case "2": return "Dual chip híbrido";
            case "3": return "Dual chip + Micro SD";
            default:  return "Sem informações";
        }
    }

    /**
     * Builds a dialog from dialog_foto and shows it at once, before the image arrives; the spinner
     * stays visible until one of the callbacks below hides it.
     */
    public void showPhotoDialog(LayoutInflater inflater, final String url){

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        final View item = inflater.inflate(R.layout.dialog_foto, null);
        alerta.setView(item);
        final AlertDialog dialog = alerta.create();

        final ImageView imagem = item.findViewById(R.id.imagem_prod_dialog);
        final ProgressBar loading = item.findViewById(R.id.loading_foto);

        // Try the offline cache first, then fall back to the network
        Picasso.get().load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .centerInside()
                .resize(300, 300)
                .into(imagem, new Callback(){
                    // The cached image is shown right away and the spinner is hidden.
                    @Override
                    public void onSuccess() {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Cache miss or read error: load the same URL from the network with the
                        // same 300x300 centerInside sizing, which scales the image to fit inside
                        // that box while keeping its aspect ratio.
                        Picasso.get().load(url)
                                .centerInside()
                                .resize(300, 300)
                                .into(imagem, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        loading.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // The spinner is hidden on failure too, so it never spins
                                        // forever; the ImageView is simply left without the photo.
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                    }
                });

        dialog.show();
    }

    /**
     * Requests the price history for the offer's model, sending a new Oferta built only from its
     * model id, and on success passes the list to PriceChartBuilder to draw on graficoHistorico.
     */
    public void loadHistory(Oferta oferta){

        final ProgressBar progressHistorico = findViewById(R.id.loading_historico);
        ApiService service = ApiService.Factory.create();
        Call<List<Oferta>> history = service.fetchHistory(new Oferta(oferta.getIdModelo()));
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they may touch views.
        history.enqueue(new retrofit2.Callback<List<Oferta>>() {
            @Override
            public void onResponse(Call<List<Oferta>> call, Response<List<Oferta>> response) {

                // An unsuccessful response is handled as a failure.
                if(response.isSuccessful()){
                    List<Oferta> historico = response.body();
                    progressHistorico.setVisibility(View.GONE);
                    PriceChartBuilder builder = new PriceChartBuilder(ActivityInfoProduto.this);
                    builder.drawChart(historico, graficoHistorico);
                } else {
                    // Reusing onFailure keeps one cleanup path; a 404 response, for example, logs
                    // a Throwable with message "HTTP 404" and shows the same toast.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            // On a network or parse failure the spinner stops and a message says so.
            @Override
            public void onFailure(Call<List<Oferta>> call, Throwable t) {
                t.printStackTrace();
                progressHistorico.setVisibility(View.GONE);
                Toast.makeText(ActivityInfoProduto.this, "Houve um erro, verifique sua conexão!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_produto);

        // The starting intent must carry a Serializable Oferta under the key "Oferta"; if it is
        // absent the cast yields null and loadHistory throws on its first getter call.
        final Oferta oferta = (Oferta) getIntent().getSerializableExtra("Oferta");

        // Calling this before graficoHistorico is bound works because the chart is only read in
        // the callback, which runs on the main thread after onCreate returns.
        loadHistory(oferta);

        graficoHistorico = findViewById(R.id.info_graf_historico);
        descricao = findViewById(R.id.descricao_info_prod);
        processador = findViewById(R.id.text_processador);
        gpu = findViewById(R.id.text_gpu);
        ram = findViewById(R.id.text_ram_memoria);
        telaResolucao = findViewById(R.id.text_tela_resol);
        sistema = findViewById(R.id.text_sistema);
        camera = findViewById(R.id.text_camera);
        digital = findViewById(R.id.text_digital);
        bateria = findViewById(R.id.text_bateria);
        slot = findViewById(R.id.text_slot);
        dimensoes = findViewById(R.id.text_dimen);
        botaoVoltar = findViewById(R.id.botao_voltar_info);
        imagemProduto = findViewById(R.id.imagem_produto);


        descricao.setText(oferta.getDescricao());
        processador.setText(oferta.getProcessador());
        gpu.setText(oferta.getGpu());
        // Pairs are joined with a separator, e.g. ram and storage as "ram/memoria"; string
        // concatenation prints "null" for a missing part.
        ram.setText(oferta.getRam() + "/" + oferta.getMemoria());
        telaResolucao.setText(oferta.getTamanhoTela() + " / " +oferta.getResolucaoTela());
        sistema.setText(oferta.getSo());
        camera.setText(oferta.getCamera() + " / " + oferta.getCameraFrontal());
        digital.setText(digitalLabel(oferta.getDigital()));
        bateria.setText(oferta.getBateria());
        slot.setText(slotLabel(oferta.getSlot()));
        dimensoes.setText(oferta.getDimensoes());

        // The photo URL is the API base URL plus the image endpoint, with the offer's foto value
        // as the query parameter; the same string is reused for the full-size dialog.
        final String urlImagem = new ApiConfig().getBaseUrl() + "/api/kupons/imagem?foto="+oferta.getFoto();
        // fit() defers the load until the view has been measured, then resizes the image to the
        // view's bounds.
        Picasso.get().load(urlImagem)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .centerInside()
                .fit()
                .into(imagemProduto, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    // Offline-cache miss: retry from the network; a second failure leaves the view
                    // empty with no message.
                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(urlImagem)
                                .centerInside()
                                .fit()
                                .into(imagemProduto, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                    }
                });

        botaoVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to the previous one in the back stack.
                finish();
            }
        });

        imagemProduto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showPhotoDialog(getLayoutInflater(), urlImagem);
            }
        });
    }
}
