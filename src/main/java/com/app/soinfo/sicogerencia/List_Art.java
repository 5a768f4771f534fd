/*
 * Plain data holder for fifteen values about one article record. Each value is given positionally
 * to the constructor and exposed through a matching getter and setter, with no checks and no
 * derived values.
 */
package com.app.soinfo.sicogerencia;

public class List_Art {
    private String  co_art;
    private String art_des;
    private Double prec_vta1;
    private Double stock_act;
    /**
     * The Integer and Double fields are boxed and may hold null; code that unboxes them, for
     * example in arithmetic or a comparison, throws on null.
     */
    private Integer fact_num;
    private String  lin_des;
    private String uni_venta;
    private Integer id_reng;
    private Double stock_com;
    private Double prec_max;
    private Double prec_min;
    private String foto;
    private String ref;
    private Double stk_min;
    private Double stk_max;

    /**
     * Argument order follows the field declarations, not the order of the getters below;
     * prec_max/prec_min and stk_min/stk_max are adjacent Double pairs, so swapping either pair
     * still compiles and stores the values in each other's fields.
     */
    public List_Art(  String co_art, String art_des, Double prec_vta1, Double stock_act, Integer fact_num,
                      String lin_des, String uni_venta, Integer id_reng, Double stock_com, Double prec_max,
                      Double prec_min, String foto, String ref, Double stk_min, Double stk_max) {
        this.co_art = co_art;
        this.art_des = art_des;
        this.prec_vta1 = prec_vta1;
        this.stock_act = stock_act;
        this.fact_num = fact_num;
        this.lin_des = lin_des;
        this.uni_venta = uni_venta;
        this.id_reng = id_reng;
        this.stock_com = stock_com;
        this.prec_max = prec_max;
        this.prec_min = prec_min;
        this.foto = foto;
        this.ref = ref;
        this.stk_min = stk_min;
        this.stk_max = stk_max;
    }

    /**
     * Setters change the instance in place, so every list holding the same object sees the new
     * value.
     */
    public Double getStock_com() {
        return stock_com;
    }

    public void setStock_com(Double stock_com) {
        this.stock_com = stock_com;
    }

    public Integer getId_reng() {
        return id_reng;
    }

    public void setId_reng(Integer id_reng) {
        this.id_reng = id_reng;
    }

    public String getUni_venta() {
        return uni_venta;
    }

    public void setUni_venta(String uni_venta) {
        this.uni_venta = uni_venta;
    }

    public String getLin_des() {
        return lin_des;
    }

    public void setLin_des(String lin_des) {
        this.lin_des = lin_des;
    }

    public Integer getFact_num() {
        return fact_num;
    }

    public void setFact_num(Integer fact_num) {
        this.fact_num = fact_num;
    }

    public String  getCo_art() {
        return co_art;
    }

    public void setCo_art(String co_art) {
        this.co_art = co_art;
    }

    public String getArt_des() {
        return art_des;
    }

    public void setArt_des(String art_des) {
        this.art_des = art_des;
    }

    public Double getPrec_vta1() {
        return prec_vta1;
    }

    public void setPrec_vta1(Double prec_vta1) {
        this.prec_vta1 = prec_vta1;
    }

    public Double getStock_act() {
        return stock_act;
    }

    public void setStock_act(Double stock_act) {
        this.stock_act = stock_act;
    }

    public Double getPrec_max() {
        return prec_max;
    }

    public void setPrec_max(Double prec_max) {
        this.prec_max = prec_max;
    }

    public Double getPrec_min() {
        return prec_min;
    }

    public void setPrec_min(Double prec_min) {
        this.prec_min = prec_min;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public Double getStk_min() {
        return stk_min;
    }

    public void setStk_min(Double stk_min) {
        this.stk_min = stk_min;
    }

    public Double getStk_max() {
        return stk_max;
    }

    public void setStk_max(Double stk_max) {
        this.stk_max = stk_max;
    }
}
