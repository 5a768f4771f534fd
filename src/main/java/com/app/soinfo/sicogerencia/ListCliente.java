/*
 * Plain holder for one client summary row. The constructor takes all seven values in order,
 * storing its mon argument as cdg_mon, and each field has a getter and a setter that do no checks.
 */
package com.app.soinfo.sicogerencia;

public class ListCliente {
    private String cod_cli; // Codigo del Cliente
    private String des_cli; // Descripcion o nombre del cliente
    private String ruc_cli; // Ruc del Cliente
    /**
     * The Double and Integer fields are boxed and may hold null; unboxing a null in arithmetic or
     * a comparison throws.
     */
    private Double saldo;   // Saldo del Cliente
    private Integer cant;   // Número de Documentos Pendientes por el Cliente
    private String cdg_mon; // Codigo de la Moneda
    private Double saldo_dol;

    /**
     * Package-private, so only classes in this package can build one; cod_cli, des_cli and ruc_cli
     * are three Strings in a row, so passing two of them swapped still compiles.
     */
    ListCliente(String cod_cli, String des_cli, String ruc_cli, Double saldo, Integer cant, String mon, Double saldo_dol) {
        this.cod_cli = cod_cli;
        this.des_cli = des_cli;
        this.ruc_cli = ruc_cli;
        this.saldo   = saldo;
        this.cant    = cant;
        this.cdg_mon = mon;
        this.saldo_dol = saldo_dol;
    }

    public String getCod_cli() {
        return cod_cli;
    }

    public void setCod_cli(String cod_cli) {
        this.cod_cli = cod_cli;
    }

    public String getDes_cli() {
        return des_cli;
    }

    public void setDes_cli(String des_cli) {
        this.des_cli = des_cli;
    }

    public String getRuc_cli() {
        return ruc_cli;
    }

    public void setRuc_cli(String ruc_cli) {
        this.ruc_cli = ruc_cli;
    }

    public Double getSaldo() {
        return saldo;
    }

    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }

    public Integer getCant() {
        return cant;
    }

    public void setCant(Integer cant) {
        this.cant = cant;
    }

    public String getCdg_mon() {
        return cdg_mon;
    }

    public void setCdg_mon(String cdg_mon) {
        this.cdg_mon = cdg_mon;
    }

    public Double getSaldo_dol() {
        return saldo_dol;
    }

    public void setSaldo_dol(Double saldo_dol) {
        this.saldo_dol = saldo_dol;
    }
}
