/*
 * Holds one document row: CxpDeta.cargarLista builds it from a docum_cp row, and its adapter reads
 * it to draw the row. The eleven values are set positionally by the constructor and exposed
 * through getters and setters with no validation.
 */
package com.app.soinfo.sicogerencia;

public class ListDocum {
    private String ser_doc; // Serie del Documento
    private String num_doc; // Numero del Documento
    /**
     * CxpDeta's adapter splits this and ven_doc on '-' and expects year-month-day, with at least
     * two characters after the second dash.
     */
    private String fec_doc; //Fecha del documento
    private String ven_doc; // Fecha de vencimiento del Documento
    /**
     * Filled from the query's diasVenc column; the adapter computes its own day count and does not
     * read this value.
     */
    private Double dia_doc; // Días de Vencimiento
    private Double mon_doc; // Monto del Documento
    private Double sal_doc; // Saldo del Documento
    private String cdg_mon; // Moneda del Documento
    /**
     * Only the exact string "-" turns the adapter's amounts red and counts as negative in the
     * header sum.
     */
    private String tip_item; // Tipo de Item (+ o -)
    private String tipo_doc; // Tipo de Documento (FA-FE-Caja)
    private Double sal_dol;

    /**
     * Package-private and positional; CxpDeta passes tipo_doc for both ser_doc and tipo_doc.
     */
    ListDocum(String ser_doc, String num_doc, String fec_doc, String ven_doc,
              Double dia_doc, Double mon_doc, Double sal_doc, String cdg_mon,
              String tip_item, String tipo_doc, Double sal_dol) {
        this.ser_doc = ser_doc;
        this.num_doc = num_doc;
        this.fec_doc = fec_doc;
        this.ven_doc = ven_doc;
        this.dia_doc = dia_doc;
        this.mon_doc = mon_doc;
        this.sal_doc = sal_doc;
        this.cdg_mon = cdg_mon;
        this.tip_item = tip_item;
        this.tipo_doc = tipo_doc;
        this.sal_dol = sal_dol;
    }

    String getSer_doc() {
        return ser_doc;
    }

    public void setSer_doc(String ser_doc) {
        this.ser_doc = ser_doc;
    }

    String getNum_doc() {
        return num_doc;
    }

    public void setNum_doc(String num_doc) {
        this.num_doc = num_doc;
    }

    String getFec_doc() {
        return fec_doc;
    }

    public void setFec_doc(String fec_doc) {
        this.fec_doc = fec_doc;
    }

    String getVen_doc() {
        return ven_doc;
    }

    public void setVen_doc(String ven_doc) {
        this.ven_doc = ven_doc;
    }

    Double getDia_doc() {
        return dia_doc;
    }

    void setDia_doc(Double dia_doc) {
        this.dia_doc = dia_doc;
    }

    Double getMon_doc() {
        return mon_doc;
    }

    public void setMon_doc(Double mon_doc) {
        this.mon_doc = mon_doc;
    }

    Double getSal_doc() {
        return sal_doc;
    }

    public void setSal_doc(Double sal_doc) {
        this.sal_doc = sal_doc;
    }

    String getCdg_mon() {
        return cdg_mon;
    }

    public void setCdg_mon(String cdg_mon) {
        this.cdg_mon = cdg_mon;
    }

    String getTip_item() {
        return tip_item;
    }

    public void setTip_item(String tip_item) {
        this.tip_item = tip_item;
    }

    public String getTipo_doc() {
        return tipo_doc;
    }

    public void setTipo_doc(String tipo_doc) {
        this.tipo_doc = tipo_doc;
    }

    Double getSal_dol() {
        return sal_dol;
    }

    void setSal_dol(Double sal_dol) {
        this.sal_dol = sal_dol;
    }
}
