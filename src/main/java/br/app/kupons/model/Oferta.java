/*
 * Carries one offer as Gson reads it from JSON and as OfertaDao stores it, each field bound by
 * @SerializedName to a key that is also the oferta table's column name. All fields are Strings
 * except the two int destaque fields. equals and hashCode depend only on idOferta, so sets and
 * maps hold one entry per offer id whatever the other fields say. Being Serializable lets an
 * instance be written whole by Java serialization.
 */
package br.app.kupons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape and changes to the
 * class stop older serialized instances from being read back.
 */
public class Oferta implements Serializable {

    /**
     * Offer identity: equals, hashCode, isNewOferta and updateOferta all key on this value.
     */
    @SerializedName("id_oferta")
    private String idOferta;
    @SerializedName("id_link")
    private String idLink;
    @SerializedName("id_modelo")
    private String idModelo;
    /**
     * Like the other String fields, stays null when Gson finds no matching key or the stored
     * column holds NULL.
     */
    @SerializedName("nome_prod")
    private String nomeProd;
    /**
     * Kept as a String although onUpgrade adds its column as CHAR(3); SQLite stores and returns it
     * as text either way.
     */
    @SerializedName("geral")
    private String geral;
    /**
     * Primitive int, so a JSON object without this key leaves it at 0 rather than null.
     */
    @SerializedName("destaque_categoria")
    private int destaqueCategoria;
    /**
     * Also int; 0 when Gson finds no destaque_principal key, and read with getInt by OfertaDao.
     */
    @SerializedName("destaque_principal")
    private int destaquePrincipal;
    @SerializedName("descricao")
    private String descricao;
    @SerializedName("descricao_oferta")
    private String descricaoOferta;
    /**
     * valor is held as text exactly as received and is never parsed here.
     */
    @SerializedName("valor")
    private String valor;
    @SerializedName("cupom")
    private String cupom;
    /**
     * data and data_hora_pub are plain Strings; no date parsing or format check happens in this
     * class.
     */
    @SerializedName("data")
    private String data;
    @SerializedName("data_hora_pub")
    private String dataHoraPub;
    @SerializedName("id_prod")
    private String idProd; // referencia ao produto
    @SerializedName("ram")
    private String ram;
    /**
     * ram and memoria are separate text values; OfertaDao writes memoria before ram, but that
     * order has no effect on the row.
     */
    @SerializedName("memoria")
    private String memoria;
    @SerializedName("cor")
    private String cor;
    @SerializedName("hexa_cor")
    private String hexaCor;
    @SerializedName("slot")
    private String slot;
    /**
     * id_link and link are separate columns and fields; neither is derived from the other here.
     */
    @SerializedName("link")
    private String link;
    @SerializedName("tag")
    private String tag;
    @SerializedName("sku")
    private String sku;
    @SerializedName("nome_marca")
    private String nomeMarca;
    /**
     * Holds the category name as text, the same kind of value Categoria carries in nomeCategoria;
     * no id_cat is stored on the offer.
     */
    @SerializedName("nome_categoria")
    private String nomeCategoria;
    @SerializedName("foto")
    private String foto;
    @SerializedName("processador")
    private String processador;
    @SerializedName("gpu")
    private String gpu;
    @SerializedName("so")
    private String so;
    @SerializedName("camera")
    private String camera;
    @SerializedName("camera_frontal")
    private String cameraFrontal;
    @SerializedName("tamanho_tela")
    private String tamanhoTela;
    @SerializedName("resolucao_tela")
    private String resolucaoTela;
    @SerializedName("bateria")
    private String bateria;
    @SerializedName("dimensoes")
    private String dimensoes;
    @SerializedName("digital")
    private String digital;

    /**
     * Gson and OfertaDao.listOfertas both start from this empty instance and fill it field by
     * field.
     */
    public Oferta() {
    }

    /**
     * Sets only idModelo; idOferta stays null, so every instance built this way equals every other
     * one under equals.
     */
    public Oferta(String idModelo) {
        this.idModelo = idModelo;
    }

    public String getGpu() {
        return gpu;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getSo() {
        return so;
    }

    public void setCameraFrontal(String cameraFrontal) {
        this.cameraFrontal = cameraFrontal;
    }

    public String getCamera() {
        return camera;
    }

    public void setTamanhoTela(String tamanhoTela) {
        this.tamanhoTela = tamanhoTela;
    }

    public String getCameraFrontal() {
        return cameraFrontal;
    }

    public void setResolucaoTela(String resolucaoTela) {
        this.resolucaoTela = resolucaoTela;
    }

    public String getTamanhoTela() {
        return tamanhoTela;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }

    public String getResolucaoTela() {
        return resolucaoTela;
    }

    public void setDimensoes(String dimensoes) {
        this.dimensoes = dimensoes;
    }

    public String getBateria() {
        return bateria;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getDimensoes() {
        return dimensoes;
    }

    public String getDigital() {
        return digital;
    }

    /**
     * Read by OfertaDao.updateOferta as the key of the row to overwrite, so changing it through
     * setIdOferta redirects the update to another row.
     */
    public String getIdOferta() {
        return idOferta;
    }

    public void setDestaqueCategoria(int destaqueCategoria) {
        this.destaqueCategoria = destaqueCategoria;
    }

    /**
     * Changing the id also changes equals and hashCode, so an instance already held in a HashSet
     * or as a HashMap key should not be given a new id.
     */
    public void setIdOferta(String idOferta) {
        this.idOferta = idOferta;
    }

    public String getIdLink() {
        return idLink;
    }

    public void setDestaquePrincipal(int destaquePrincipal) {
        this.destaquePrincipal = destaquePrincipal;
    }

    public void setIdLink(String idLink) {
        this.idLink = idLink;
    }

    public String getIdModelo() {
        return idModelo;
    }

    public void setIdModelo(String idModelo) {
        this.idModelo = idModelo;
    }

    public String getNomeProd() {
        return nomeProd;
    }

    public void setNomeProd(String nomeProd) {
        this.nomeProd = nomeProd;
    }

    public int getDestaqueCategoria() {
        return destaqueCategoria;
    }

    public void setGeral(String geral) {
        this.geral = geral;
    }

    /**
     * Identity rests on idOferta alone. Two offers with the same id but different content are
     * equal, and hashCode follows the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps subclasses unequal to Oferta even
        // with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        Oferta oferta = (Oferta) o;

        // Null-safe comparison: two offers whose ids are both null are equal, for example new
        // Oferta() and new Oferta("x").
        return idOferta != null ? idOferta.equals(oferta.idOferta) : oferta.idOferta == null;

    }

    @Override
    public int hashCode() {
        // 0 for a null id keeps hashCode consistent with equals, which treats all null-id offers
        // as one.
        return idOferta != null ? idOferta.hashCode() : 0;
    }

    public int getDestaquePrincipal() {
        return destaquePrincipal;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getGeral() {
        return geral;
    }

    public void setDescricaoOferta(String descricaoOferta) {
        this.descricaoOferta = descricaoOferta;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDescricaoOferta() {
        return descricaoOferta;
    }

    public void setCupom(String cupom) {
        this.cupom = cupom;
    }

    public String getValor() {
        return valor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCupom() {
        return cupom;
    }

    public void setDataHoraPub(String dataHoraPub) {
        this.dataHoraPub = dataHoraPub;
    }

    public String getData() {
        return data;
    }

    public void setIdProd(String idProd) {
        this.idProd = idProd;
    }

    public String getDataHoraPub() {
        return dataHoraPub;
    }

    public void setMemoria(String memoria) {
        this.memoria = memoria;
    }

    public String getIdProd() {
        return idProd;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getMemoria() {
        return memoria;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getRam() {
        return ram;
    }

    public void setHexaCor(String hexaCor) {
        this.hexaCor = hexaCor;
    }

    public String getCor() {
        return cor;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getHexaCor() {
        return hexaCor;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSlot() {
        return slot;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLink() {
        return link;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        // Concatenates most fields into one line; a null field shows as the text null, since
        // string concatenation renders null that way.
        return "Oferta{" +
                "id_oferta='" + idOferta + '\'' +
                ", id_link='" + idLink + '\'' +
                ", id_modelo='" + idModelo + '\'' +
                ", nome_prod='" + nomeProd + '\'' +
                ", geral='" + geral + '\'' +
                ", destaque_categoria='" + destaqueCategoria + '\'' +
                ", destaque_principal='" + destaquePrincipal + '\'' +
                ", descricao='" + descricao + '\'' +
                ", descricao_oferta='" + descricaoOferta + '\'' +
                ", valor='" + valor + '\'' +
                ", cupom='" + cupom + '\'' +
                ", data='" + data + '\'' +
                ", data_hora_pub='" + dataHoraPub + '\'' +
                ", id_prod='" + idProd + '\'' +
                ", ram='" + ram + '\'' +
                ", memoria='" + memoria + '\'' +
                ", slot='" + slot + '\'' +
                ", link='" + link + '\'' +
                ", tag='" + tag + '\'' +
                ", sku='" + sku + '\'' +
                ", nome_marca='" + nomeMarca + '\'' +
                ", nome_categoria='" + nomeCategoria + '\'' +
                ", foto='" + foto + '\'' +
                ", processador='" + processador + '\'' +
                ", gpu='" + gpu + '\'' +
                ", so='" + so + '\'' +
                ", camera='" + camera + '\'' +
                ", lote=" + cameraFrontal +
                ", camera_frontal=" + tamanhoTela +
                ", resolucao_tela=" + resolucaoTela +
                ", bateria='" + bateria + '\'' +
                ", dimensoes='" + dimensoes + '\'' +
                ", digital='" + digital + '\'' +
                '}';
    }

    public String getTag() {
        return tag;
    }

    public void setNomeMarca(String nomeMarca) {
        this.nomeMarca = nomeMarca;
    }

    public String getSku() {
        return sku;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    public String getNomeMarca() {
        return nomeMarca;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public void setProcessador(String processador) {
        this.processador = processador;
    }

    public String getFoto() {
        return foto;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public String getProcessador() {
        return processador;
    }

    public void setSo(String so) {
        this.so = so;
    }
}
