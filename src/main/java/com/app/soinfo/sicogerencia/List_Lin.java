/*
 * Holds three values for one line entry: co_lin, lin_des and can_art, each with a getter and a
 * setter.
 */
package com.app.soinfo.sicogerencia;

public class List_Lin {
    public List_Lin(String co_lin, String lin_des, Integer can_art) {
        this.co_lin = co_lin;
        this.lin_des = lin_des;
        this.can_art = can_art;
    }

    public String getCo_lin() {
        return co_lin;
    }

    public void setCo_lin(String co_lin) {
        this.co_lin = co_lin;
    }

    public String getLin_des() {
        return lin_des;
    }

    public void setLin_des(String lin_des) {
        this.lin_des = lin_des;
    }

    public Integer getCan_art() {
        return can_art;
    }

    public void setCan_art(Integer can_art) {
        this.can_art = can_art;
    }

    /**
     * These defaults are assigned before the only constructor runs, and it always overwrites them,
     * so a null argument leaves the field null rather than "" or 0.
     */
    private String  co_lin = "";
    private String lin_des   = "";
    private Integer can_art = 0;
}
