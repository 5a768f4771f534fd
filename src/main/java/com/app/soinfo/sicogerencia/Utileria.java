/*
 * Static helpers over the app's local SQLite database, used for currency lookups, quantity
 * discounts, user permission flags, schema upkeep, order line limits, order total recalculation
 * and building the JSON for orders. Each database method builds its own ManejoDB helper from
 * vGlobal.DB_NOMBRE and vGlobal.DB_VERSION, opens a handle, queries and closes it before
 * returning, so no connection is kept between calls. Several loaders write into vGlobal static
 * fields. CalculaTotal reads vGlobal.POR_IGV, which CargarParEmp sets from par_emp. Most SQL
 * errors are reported through MsjBox, which shows a dialog and returns at once, so the caller goes
 * on with a default result.
 */
package com.app.soinfo.sicogerencia;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Application, but every member is static and works only from the Context passed in, so it
 * can be called without an instance.
 */
public class Utileria extends Application {

    /**
     * Returns the tip_item of the currency whose cod_moneda equals pCdgMon. It returns "" when no
     * row matches or the query fails, and "N" when the row exists but tip_item is NULL.
     */
    public static String tipoMoneda(Context pContext, String pCdgMon){

        ManejoDB ObjDB = new ManejoDB(pContext, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();
        String XvTipMoneda = "";
        String XvSQL = "";

        XvSQL += "SELECT tip_item FROM moneda WHERE cod_moneda = ? ";
        try {
            // String.valueOf on a null code binds the text "null", so a null code only matches a
            // row stored with that literal code.
            Cursor cursor = db.rawQuery(XvSQL, new String[]{String.valueOf(pCdgMon)});

            if( cursor.moveToFirst()){
                XvTipMoneda=cursor.getString(cursor.getColumnIndex("tip_item")) ;
            }

            cursor.close();

            // getString returns null for a NULL column, so a currency row with no type is treated
            // as "N", the same class of row that MonedaNac accepts.
            if(XvTipMoneda==null){
                XvTipMoneda = "N";
            }

        }catch (Exception e){
            // After the dialog the method still closes the database and returns the initial "", so
            // callers cannot tell an error apart from a missing currency.
            MsjBox(pContext, "Error SQL",e.getMessage(),  16);
        }

        db.close();
        return XvTipMoneda;
    }

    /**
     * Returns abr_moneda of the first currency whose tip_item is 'N', NULL or empty, matching how
     * tipoMoneda maps NULL to "N". With no ORDER BY, the row chosen among several matches depends
     * on SQLite, and the result is "" if none match.
     */
    public static String MonedaNac(Context pContext){

        ManejoDB ObjDB = new ManejoDB(pContext, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();
        String XvTipMoneda = "";
        String XvSQL = "";

        XvSQL = "SELECT abr_moneda,tip_item FROM moneda WHERE (tip_item = 'N') OR (tip_item IS NULL) OR (tip_item='') ";
        try {
            Cursor cursor = db.rawQuery(XvSQL,null);

            if( cursor.moveToFirst()){
                XvTipMoneda=cursor.getString(cursor.getColumnIndex("abr_moneda")) ;
            }

            cursor.close();

        }catch (Exception e){
            MsjBox(pContext, "Error SQL",e.getMessage(),  16);
        }

        db.close();
        return XvTipMoneda;
    }

    /**
     * Same lookup as MonedaNac, but only rows whose tip_item is exactly 'E' count, so NULL or
     * empty types are never taken as foreign.
     */
    public static String MonedaExt(Context pContext){

        ManejoDB ObjDB = new ManejoDB(pContext, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();
        String XvTipMoneda = "";
        String XvSQL = "";

        XvSQL = "SELECT abr_moneda,tip_item FROM moneda WHERE (tip_item = 'E') ";
        try {
            Cursor cursor = db.rawQuery(XvSQL,null);

            if( cursor.moveToFirst()){
                XvTipMoneda=cursor.getString(cursor.getColumnIndex("abr_moneda")) ;
            }

            cursor.close();

        }catch (Exception e){
            MsjBox(pContext, "Error SQL",e.getMessage(),  16);
        }

        db.close();
        return XvTipMoneda;
    }


    /**
     * Picks the discount tier of the art_prec row for product pCdgPro and price list pCdgLpre
     * whose inclusive range [ini, fin] contains pCant. Tiers are tried in the order 1, 2, 3 and
     * the first hit wins, so an overlapping range is resolved in favour of the lower tier.
     * Example: ini1=1, fin1=9, ini2=10, fin2=49, por_dct2=5 and pCant=12 fail tier 1 and return
     * {cdg_dct2, "5.0"}. It returns {"", ""} when there is no row or no tier matches.
     */
    public static String[] descuentoXcantidad(Context pContext, String pCdgPro, String pCdgLpre, Double pCant ){

        ManejoDB ObjDB = new ManejoDB(pContext, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();
        String[] XvResult = {"", ""};

        String XvSQL = "";
        XvSQL += "SELECT " +
                " cdg_dct1, ini_dct1, fin_dct1, por_dct1, " +
                " cdg_dct2, ini_dct2, fin_dct2, por_dct2, " +
                " cdg_dct3, ini_dct3, fin_dct3, por_dct3 " +
                " FROM art_prec WHERE co_art = ? " +
                " AND cod_list = ? ";

        // Unlike the lookups above, this query has no try/catch, so a SQL error propagates to the
        // caller instead of showing MsjBox.
        Cursor cDesc = db.rawQuery(XvSQL, new String[]{String.valueOf(pCdgPro), String.valueOf(pCdgLpre)});

        //*** Solo si existe el registro de descuentos...
        if(cDesc.moveToFirst()){
            Double XviniDct = cDesc.getDouble(cDesc.getColumnIndex("ini_dct1"));
            Double XvfinDct = cDesc.getDouble(cDesc.getColumnIndex("fin_dct1"));

            if (pCant >=  XviniDct && pCant <= XvfinDct){
                XvResult[0] = cDesc.getString(cDesc.getColumnIndex("cdg_dct1"));
                XvResult[1] = String.valueOf(cDesc.getDouble(cDesc.getColumnIndex("por_dct1")));
            }
            else{

                XviniDct = cDesc.getDouble(cDesc.getColumnIndex("ini_dct2"));
                XvfinDct = cDesc.getDouble(cDesc.getColumnIndex("fin_dct2"));

                if (pCant >=  XviniDct && pCant <= XvfinDct){
                    XvResult[0] = cDesc.getString(cDesc.getColumnIndex("cdg_dct2"));
                    XvResult[1] = String.valueOf(cDesc.getDouble(cDesc.getColumnIndex("por_dct2")));
                }
                else{
                    XviniDct = cDesc.getDouble(cDesc.getColumnIndex("ini_dct3"));
                    XvfinDct = cDesc.getDouble(cDesc.getColumnIndex("fin_dct3"));

                    if (pCant >=  XviniDct && pCant <= XvfinDct){
                        XvResult[0] = cDesc.getString(cDesc.getColumnIndex("cdg_dct3"));
                        XvResult[1] = String.valueOf(cDesc.getDouble(cDesc.getColumnIndex("por_dct3")));
                    }
                }
            }

        }

        cDesc.close();
        db.close();

        return XvResult;
    }

    /**
     * Returns prm_cor from t_usuari for the user and option pair. It returns 0 when the pair has
     * no row or the query fails, after showing the dialog.
     */
    public static Integer permisoUser2(Context pContext, String pUser, String pOpc ){

        ManejoDB ObjDB = new ManejoDB(pContext, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();

        int XvSwtCor = 0;
        String XvSQL = "";

        XvSQL += "SELECT cdg_usr, cdg_opc, prm_cor FROM t_usuari WHERE cdg_usr = ? AND cdg_opc = ? ";

        try {
            Cursor cursor = db.rawQuery(XvSQL, new String[]{String.valueOf(pUser), String.valueOf(pOpc)});

            if( cursor.moveToFirst()){
                XvSwtCor=cursor.getInt(cursor.getColumnIndex("prm_cor")) ;
            }

            cursor.close();
        }catch (Exception e){
            MsjBox(pContext, "Error SQL",e.getMessage(),  16);
        }

        db.close();
        return XvSwtCor;

    }

    /**
     * Same pattern as permisoUser2, but reads swt_cor from x_usuari keyed on num_cor. A missing
     * row or an error both yield 0.
     */
    public static Integer permisoUser(Context pContext, String pUser, String pOpc ){

        ManejoDB ObjDB = new ManejoDB(pContext, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();

        int XvSwtCor = 0;
        String XvSQL = "";

        XvSQL += "SELECT cdg_usr, num_cor, swt_cor FROM x_usuari WHERE cdg_usr = ? AND num_cor = ? ";

        try {
            Cursor cursor = db.rawQuery(XvSQL, new String[]{String.valueOf(pUser), String.valueOf(pOpc)});

            if( cursor.moveToFirst()){
                XvSwtCor=cursor.getInt(cursor.getColumnIndex("swt_cor")) ;
            }

            cursor.close();
        }catch (Exception e){
            MsjBox(pContext, "Error SQL",e.getMessage(),  16);
        }

        db.close();
        return XvSwtCor;

    }

    public static void CrearColumna(Context context,String pTabla, String pCampo, String pTipo){
        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        Boolean XvCrearCampo = true;

        SQLiteDatabase db = ObjDB.getReadableDatabase();

        //******** REVISAR SI EXISTE EL CAMPO
        Cursor cursor = db.rawQuery("PRAGMA table_info("+pTabla+")", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if (name.equals(pCampo)) {
                XvCrearCampo = false;
            }
        }
        cursor.close();
        // The read handle is closed before a writable one is requested from the same helper, and
        // the ALTER runs only after the whole column list has been scanned.
        db.close();

        db = ObjDB.getWritableDatabase();
        if (XvCrearCampo) {
            db.execSQL("ALTER TABLE " + pTabla + " ADD COLUMN " + pCampo + " " + pTipo + ";");
        }
        db.close();
    }

    /**
     * Maps 1 to 12 to Spanish month names and any other value to "Error". Calendar.MONTH counts
     * from 0, so a value taken from it needs 1 added first.
     */
    public static String NombreMes(int pMes){
        String XvMesTextTemp="";

        switch (pMes){
            case 1:
                XvMesTextTemp="Enero";
                break;
            case 2:
                XvMesTextTemp="Febrero";
                break;
            case 3:
                XvMesTextTemp="Marzo";
                break;
            case 4:
                XvMesTextTemp="Abril";
                break;
            case 5:
                XvMesTextTemp="Mayo";
                break;
            case 6:
                XvMesTextTemp="Junio";
                break;
            case 7:
                XvMesTextTemp="Julio";
                break;
            case 8:
                XvMesTextTemp="Agosto";
                break;
            case 9:
                XvMesTextTemp="Septiembre";
                break;
            case 10:
                XvMesTextTemp="Octubre";
                break;
            case 11:
                XvMesTextTemp="Noviembre";
                break;
            case 12:
                XvMesTextTemp="Diciembre";
                break;
            default:
                XvMesTextTemp="Error";
                break;

        }

        return  XvMesTextTemp;
    }

    /**
     * Returns true when adding article pCodArt to order pNroPed would go past the per-order line
     * limit in par_emp. Example: swt_tped=1, itm_tped=10 and an order that already has 10 lines
     * without this article gives true. If the article is already in the order, it gives false,
     * since that counts as a replacement.
     */
    public static boolean SuperaTopeItem(Context context, int pNroPed, String pCodArt){
        boolean XvResult = false;

        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();
        Cursor cSin = db.rawQuery("SELECT swt_tped, itm_tped FROM par_emp", null);

        // With no par_emp row, swt_tped other than 1, or itm_tped of 0 or less, no limit applies
        // and the result stays false.
        if(cSin.moveToFirst()){

            int XvSwt_tped = cSin.getInt(cSin.getColumnIndex("swt_tped"));
            int XvCantItem = cSin.getInt(cSin.getColumnIndex("itm_tped"));

            //**** Solo aplica si existe tope de cantidad de item, por renglon de documento
            if (XvSwt_tped == 1 && XvCantItem>0) {

                boolean XvExistART = false;

                //**** Revisar que no exista el mismo ART..
                Cursor cRengPed1 = db.rawQuery("SELECT COUNT(id_ped) as cant FROM reng_ped WHERE id_ped = " + pNroPed + " AND co_art=?", new String[]{String.valueOf(pCodArt)});
                if(cRengPed1.moveToFirst()){
                    if (cRengPed1.getInt(cRengPed1.getColumnIndex("cant"))>0){
                        XvExistART = true;
                    }
                }

                cRengPed1.close();

                //**** Si ya existe el art, no revisar de nuevo, es un reemplazo
                if(!XvExistART) {

                    //**** Revisar si ya esta topado
                    Cursor cRengPed = db.rawQuery("SELECT COUNT(id_ped) as cant FROM reng_ped WHERE id_ped = " + pNroPed, null);
                    if (cRengPed.moveToFirst()) {

                        int XvCantPed = cRengPed.getInt(cRengPed.getColumnIndex("cant"));

                        // The check uses >= so that reaching the limit is enough. With a limit of
                        // 10, a count of 10 already blocks an eleventh line.
                        if (XvCantPed >= XvCantItem) {
                            XvResult = true;
                        }
                    }

                    cRengPed.close();
                }
            }
        }
        cSin.close();

        db.close();
        // Both the database and the helper are closed here, while most other methods only close
        // the database.
        ObjDB.close();

        return  XvResult;
    }


    /**
     * Returns the days between today and the last sync date stored in sincronizar. pNroCampo
     * selects the column by position: 0 art, 1 clientes, 2 tablas. Stored dates must use
     * dd-MM-yyyy, the same pattern used to format today.
     */
    public static long DiasSincro(Context context, int pNroCampo){

        //********** DATOS DE HOY
        Date FechaHoy = Calendar.getInstance().getTime();
        DateFormat FormatoFecha = new SimpleDateFormat("dd-MM-yyyy");

        //******* Cargar fecha, ultimas sincronizaciones
        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();

        String XvFechaCampo = "";

        Cursor cSin = db.rawQuery("SELECT art, clientes, tablas FROM sincronizar", null);
        if(cSin.moveToFirst()){
            // Any other pNroCampo, or an empty table, leaves XvFechaCampo as "". DiasDiferencias
            // replaces that with today, so the result is 0.
            if (pNroCampo == 0)
                XvFechaCampo = cSin.getString(0);

            if (pNroCampo == 1)
                XvFechaCampo = cSin.getString(1);

            if (pNroCampo == 2)
                XvFechaCampo = cSin.getString(2);
        }

        cSin.close();
        db.close();

        // Today is the later argument, so a sync date 3 days in the past gives 3 and a future date
        // gives a negative count.
        long XvDiasDif = DiasDiferencias( XvFechaCampo, FormatoFecha.format(FechaHoy));

        return  XvDiasDif;
    }

    /**
     * Recalculates the prices on every line of order pNroPed, then writes the header totals of
     * that order in pedidos. The UPDATE order matters: both discounts must be applied and
     * reng_neto stored before the tax is added to prec_vta_igv, otherwise the untaxed net would
     * include tax.
     */
    public static void  CalculaTotal(Context context, int pNroPed){

        Double XvBrutoFinal, XvTotBruto= 0.0, XvMontoExento, XvTotBrutoIGV =0.0, XvMontoDesc = 0.0, XvMontoIva = 0.0, XvTotNeto;

        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        SQLiteDatabase dbR = ObjDB.getReadableDatabase();
        // Both handles come from the same helper. dbR is closed before the final header update,
        // which is why a writable handle is requested again at the end.
        SQLiteDatabase dbW = ObjDB.getWritableDatabase();

        //*******Actualizar precio menos descuento
        String XvSQL = "UPDATE reng_ped SET prec_vta_igv = prec_vta - ( (prec_vta * dct_pprd) / 100) WHERE id_ped = " + pNroPed;
        // Applies dct_pprd first, and the next UPDATE applies porc_desc to that result, so the
        // discounts compound. Example: prec_vta 100 with 10 and 5 gives 90, then 85.5.
        dbW.execSQL(XvSQL);

        XvSQL = "UPDATE reng_ped SET prec_vta_igv = prec_vta_igv - ( (prec_vta_igv * porc_desc) / 100 )  WHERE id_ped = " + pNroPed;
        dbW.execSQL(XvSQL);

        //******* Actualizar Total Neto Menos descuento, sin IVA
        XvSQL = "UPDATE reng_ped SET reng_neto = total_art *  prec_vta_igv WHERE id_ped = " + pNroPed;
        // reng_neto is the line net without tax. A quantity of 2 at 85.5 gives 171.
        dbW.execSQL(XvSQL);

        //******* Actualizar precio con iva
        XvSQL = "UPDATE reng_ped SET prec_vta_igv = prec_vta_igv + ( ( prec_vta_igv * (SELECT CASE WHEN art.swt_igv=1 THEN "+vGlobal.POR_IGV+" ELSE 0 END FROM art WHERE art.co_art = reng_ped.co_art) ) / 100 ) WHERE id_ped = " + pNroPed;
        // Adds vGlobal.POR_IGV only for articles whose art.swt_igv is 1, inserting the rate as
        // literal text. With a rate of 18, 85.5 becomes 100.89, and the next step stores
        // reng_neto_igv = 2 × 100.89 = 201.78.
        dbW.execSQL(XvSQL);

        //******* Actualizar Total Neto Menos descuento, CON IVA
        XvSQL = "UPDATE reng_ped SET reng_neto_igv = total_art * prec_vta_igv WHERE id_ped = " + pNroPed;
        dbW.execSQL(XvSQL);


        //*******TOTAL BRUTO
        String XvSQL1 = "SELECT pedidos.id_ped, pedidos.desc_glob, SUM(reng_ped.reng_neto) AS neto "+
                "FROM reng_ped INNER JOIN art "+
                "    ON reng_ped.co_art = art.co_art INNER JOIN pedidos "+
                "    ON reng_ped.id_ped = pedidos.id_ped "+
                "WHERE art.swt_igv = 1 AND reng_ped.id_ped = " + pNroPed +
                " GROUP BY pedidos.id_ped, pedidos.desc_glob ";

        Cursor XvBImp = dbR.rawQuery(XvSQL1, null);

        if (XvBImp.moveToFirst()){

            XvTotBrutoIGV = XvBImp.getDouble(XvBImp.getColumnIndex("neto"));

            //******** MONTO DE DESCUENTO
            XvMontoDesc = ( XvTotBrutoIGV * XvBImp.getDouble(XvBImp.getColumnIndex("desc_glob"))) / 100;

            //*****IVA, BRUTO DESCONTADO * IVA

            XvMontoIva = ((XvTotBrutoIGV - XvMontoDesc) * vGlobal.POR_IGV  ) / 100;

        }

        XvBImp.close();

        //*********TOTAL BRUTO FINAL
        XvBrutoFinal = 0.0;

        // This second sum covers every line of the order, taxable or not. If the order has no
        // lines, neither query returns a row and all totals are written as 0.
        XvSQL1 = "SELECT pedidos.id_ped, pedidos.desc_glob, SUM(reng_ped.reng_neto) AS neto "+
                    "FROM reng_ped INNER JOIN pedidos ON reng_ped.id_ped = pedidos.id_ped " +
                    "WHERE pedidos.id_ped = " + pNroPed +
                    " GROUP BY pedidos.id_ped, pedidos.desc_glob";

        Cursor cSumSub = dbR.rawQuery(XvSQL1,null);

        if (cSumSub.moveToFirst()){

            //**** SUB TOTAL
            XvTotBruto = cSumSub.getDouble(cSumSub.getColumnIndex("neto"));

            //******** MONTO DE DESCUENTO
            XvMontoDesc = ( XvTotBruto * cSumSub.getDouble(cSumSub.getColumnIndex("desc_glob"))) / 100;

            XvBrutoFinal = XvTotBruto - XvMontoDesc;

        }

        cSumSub.close();
        dbR.close();

        //*******Calculos Finales
        XvMontoExento = XvTotBruto - XvTotBrutoIGV;
        XvTotNeto = XvBrutoFinal + XvMontoIva;

        // The Double values are concatenated straight into the UPDATE with their Java text form.
        XvSQL1 = "UPDATE pedidos " +
                    "SET tot_bruto  = " + XvTotBrutoIGV + ", " +
                    "tot_exento = " + XvMontoExento + "," +
                    "iva = " + XvMontoIva + ", " +
                    "mont_glob = " + XvMontoDesc + ", " +
                    "tot_neto = " + XvTotNeto +
                    "  WHERE pedidos.id_ped =" + pNroPed;

        SQLiteDatabase dbW1 = ObjDB.getWritableDatabase();

        dbW1.execSQL(XvSQL1);
        dbW1.close();
    }

    // pTipo: 16 = error (titulo rojo), 48 = advertencia
    public static void MsjBox(Context context , String pTitle, String pMsj, int pTipo){

        //Declarar las componentes graficas
        final Dialog FrmComen = new Dialog(context);
        //CArgamos ventana emergente..
        FrmComen.requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        // The dialog can be closed with back or by touching outside it, as well as with the
        // buttons.
        FrmComen.setCancelable(true);
        FrmComen.setContentView(R.layout.msjbox);

        // A transparent window background lets the rounded look of the msjbox layout show, and
        // R.style.DialogAnimation sets the enter and exit animation.
        FrmComen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrmComen.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // show() does not block. The method returns right after filling the views, so callers such
        // as tipoMoneda go on with their default result while the dialog is open.
        FrmComen.show();

        LinearLayout TituloForm = (LinearLayout) FrmComen.findViewById(R.id.TituloForm);
        TextView titulo_msj = (TextView) FrmComen.findViewById(R.id.titulo_msj);
        TextView txtMsj =  (TextView) FrmComen.findViewById(R.id.txtMsj);
        Button btnAceptar =  (Button) FrmComen.findViewById(R.id.btnAceptar);
        Button btnCancelar = (Button) FrmComen.findViewById(R.id.btnCancelar);

        // Only 16 and 48 change the title bar colour. Any other pTipo keeps the background defined
        // in the layout.
        if(pTipo == 16)
            TituloForm.setBackground(context.getResources().getDrawable(R.color.colorRojo));
        else  if(pTipo == 48)
            TituloForm.setBackground(context.getResources().getDrawable(R.color.colorAdvertencia));

        //******* CARGAR LOS MENSAJES....
        titulo_msj.setText(pTitle);
        txtMsj.setText(pMsj);

        // Both buttons only dismiss the dialog, and no result is passed back to the caller.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FrmComen.dismiss();
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FrmComen.dismiss();
            }
        });
    }

    /**
     * Sends pMsjTxt as a single SMS to pNroTelf through the default SmsManager, with no sent or
     * delivery intents. The success toast therefore only means the message was handed to the
     * system. Any exception thrown by the send, such as one for a missing SMS permission or an
     * invalid number, is reported in a toast instead.
     */
    public static void SendMsj(Context context, String pMsjTxt, String pNroTelf){

        try{
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(pNroTelf, null, pMsjTxt, null, null);
            Toast.makeText(context, "Mensaje Enviado al: " + pNroTelf,Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(context, "Mensaje no enviado, datos incorrectos."+ e.getMessage().toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Removes every comma, so "1,234.50" becomes "1234.50". This only suits text whose comma is a
     * thousands separator, not a decimal one.
     */
    public static String QuitarSeparadorMIL(String pCadena ){

        return pCadena.replace(",","");
    }

    /**
     * Copies the first par_emp row into vGlobal fields, then resolves the currency abbreviation
     * for that row's mon_ped. If par_emp is empty, the fields keep their previous values and the
     * currency lookup uses whatever COD_MON already held.
     */
    public static void CargarParEmp(Context context){
        //******* Actualizar Parametros...
        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();

        String XvSQL= "SELECT url_web, mon_ped, por_tigv, clc_tot, can_dec,pre_dec, nom_emp, ruc_emp, swt_lprc, tip_pedido FROM par_emp";
        Cursor c = db.rawQuery(XvSQL,null);

        if(c.moveToFirst()){
            vGlobal.URL_WEB = c.getString(c.getColumnIndex("url_web"));
            // Indexes 1, 2 and 3 refer to mon_ped, por_tigv and clc_tot by their place in the
            // SELECT list, so reordering that list changes what these fields receive.
            vGlobal.COD_MON = c.getString(1);
            vGlobal.POR_IGV = c.getDouble(2);
            vGlobal.CLC_TOT = c.getInt(3);
            vGlobal.PRE_DEC = c.getInt(c.getColumnIndex("pre_dec"));
            vGlobal.CAN_DEC = c.getInt(c.getColumnIndex("can_dec"));
            vGlobal.NOM_EMP = c.getString(c.getColumnIndex("nom_emp"));
            vGlobal.RUC_EMP = c.getString(c.getColumnIndex("ruc_emp"));
            vGlobal.SWT_LPRC = c.getInt(c.getColumnIndex("swt_lprc"));
            vGlobal.TIP_PED = c.getInt(c.getColumnIndex("tip_pedido"));
        }

        c.close();

        // COD_MON is quoted into the SQL, and SIG_MON is trimmed because abr_moneda may carry
        // padding.
        Cursor c2 = db.rawQuery("SELECT abr_moneda FROM moneda WHERE cod_moneda = '" + vGlobal.COD_MON + "'", null);
        if(c2.moveToFirst()){
            vGlobal.SIG_MON= c2.getString(c2.getColumnIndex("abr_moneda")).trim();
        }

        c2.close();
        db.close();

    }

    /**
     * Returns the whole days from pDesde to pHasta, both in dd-MM-yyyy. The value is positive when
     * pDesde is earlier and negative when it is later. An empty or blank pDesde is replaced by
     * pHasta, which yields 0.
     */
    public static long DiasDiferencias (String pDesde, String pHasta){

        //******** COMPARAR FECHA
        long XvDiasReturn;

        if (pDesde.trim().isEmpty())
            pDesde = pHasta;

        DateFormat FormatoFecha = new SimpleDateFormat("dd-MM-yyyy");

        Date fDesde = null;
        Date fHasta = null;

        try {
            fDesde = FormatoFecha.parse(pDesde);
            fHasta = FormatoFecha.parse(pHasta);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar vDesde = Calendar.getInstance();
        Calendar vHasta = Calendar.getInstance();

        vDesde.setTime(fDesde);
        vHasta.setTime(fHasta);


        // The absolute millisecond gap is converted with TimeUnit, which truncates partial days,
        // and the sign is restored afterwards. Example: pDesde 5 days after pHasta gives 5, then
        // −5.
        long dif = Math.abs(vHasta.getTimeInMillis() - vDesde.getTimeInMillis());
        XvDiasReturn = TimeUnit.DAYS.convert(dif, TimeUnit.MILLISECONDS);
        if (vDesde.getTimeInMillis() > vHasta.getTimeInMillis()) {
            XvDiasReturn = XvDiasReturn * (-1);
        }

        return XvDiasReturn;

    }

    /**
     * Loads the seller name, user code and branch from the first pistaAcceso row into vGlobal.
     * With no row, the previous values stay.
     */
    public static void codVendedor(Context context){

        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT nombre, usuario, cod_usr, suc_usr FROM pistaAcceso", null);
        if(c.moveToFirst()){
            vGlobal.DES_USR = c.getString(c.getColumnIndex("nombre"));
            vGlobal.COD_USR = c.getString(c.getColumnIndex("cod_usr"));
            vGlobal.SUC_USR = c.getString(c.getColumnIndex("suc_usr"));
        }

        c.close();
        db.close();
    }

    /**
     * Loads the current order number and document type from pistaAcceso by column position, 0 and
     * 1. With no row, vGlobal keeps its old values.
     */
    public static void ultDocumento(Context context){

        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        SQLiteDatabase db = ObjDB.getReadableDatabase();

        //******** OBTENER NUMERO DEL PEDIDO
        Cursor cIdPed = db.rawQuery("SELECT nro_ped, tip_doc FROM pistaAcceso", null);

        if(cIdPed.moveToFirst()){
            //**** Nro y tipo documento
            vGlobal.NRO_PED = cIdPed.getString(0);
            vGlobal.TIP_DOC = cIdPed.getString(1);
        }

        cIdPed.close();
        db.close();
    }

    /**
     * Serializes orders with their lines as a JSON array string. pNroDocum 0 selects every order
     * sorted by client, and any other value selects only that id_ped. It returns "" when the query
     * finds no orders.
     */
    public static String JSONpedidos(Context context, Integer pNroDocum){

        String XvResultado = "";
        String XvSQL1;
        String campoCdgLprc = "cdg_lprc";
        String campoTotBruto = "tot_bruto";
        // The pattern has no grouping separator and keeps at most two decimals without trailing
        // zeros. For example, 12.5 gives "12.5", 100 gives "100" and 3.456 gives "3.46".
        DecimalFormat formatoNumerico = new DecimalFormat("############.##");
        JSONArray resultSet     = new JSONArray();
        String XvDiferenCHAR;
        boolean OpcEnviar= true;

        //******** INICIALIZAR
        ManejoDB ObjDB = new ManejoDB(context, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        //******* OBTENER TODOS LOS DATOS DE DOCUMENTO...

        String XvSQL = " SELECT A.id_ped, A.co_cli, A.co_ven, A.fec_emis, A.tot_bruto, A.iva,  A.tot_neto, A.comentarios, A.cod_usr, A.cdg_cpag, A.tip_doc, " +
                " CASE WHEN B.ped_num IS NULL THEN '' ELSE B.ped_num END AS ped_num, " +
                " A.cdg_tdoc, A.suc_usr, A.desc_glob, A.ped_num AS nropedido  " +
                " FROM pedidos AS A " +
                " LEFT JOIN pedidos AS B ON A.ped_orig = B.id_ped " +
                " WHERE 1 = 1 ";

        if (!pNroDocum.equals(0)){
            XvSQL+=" AND A.id_ped =  " + pNroDocum;
        }
        XvSQL1 = XvSQL + " ORDER BY A.co_cli ";

        SQLiteDatabase db = ObjDB.getReadableDatabase();

        try {

            //************** PEDIDOS
            Cursor cR = db.rawQuery(XvSQL1, null);

            if (cR.moveToFirst()){

                do {
                    JSONObject rowObject = new JSONObject();
                    rowObject.put("id_ped", cR.getInt(cR.getColumnIndex("id_ped")));
                    rowObject.put("co_cli", cR.getString(cR.getColumnIndex("co_cli")));
                    rowObject.put("co_ven", cR.getString(cR.getColumnIndex("co_ven")));
                    // Positions 3 and 7 to 13 follow the SELECT list order, so adding or moving a
                    // column there shifts these values.
                    rowObject.put("fec_emis", cR.getString(3));
                    rowObject.put("comentarios", cR.getString(7));
                    rowObject.put("cod_usr", cR.getString(8));
                    rowObject.put("cdg_cpag", cR.getString(9));
                    rowObject.put("tip_doc", cR.getString(10));
                    rowObject.put("ped_num", cR.getString(11));
                    rowObject.put("cdg_tdoc", cR.getString(12));
                    rowObject.put("suc_usr", cR.getString(13));
                    rowObject.put("nropedido", cR.getString(cR.getColumnIndex("nropedido")));

                    //** DESCUENTO..

                    XvDiferenCHAR = formatoNumerico.format(cR.getDouble(cR.getColumnIndex("desc_glob")));
                    // The default locale may format the decimal mark as a comma. Since the pattern
                    // has no grouping, the only comma can be the decimal mark, and it is replaced
                    // with a point.
                    XvDiferenCHAR = XvDiferenCHAR.replace(",", ".");
                    // The JSON key por_tdct carries the desc_glob column, so the key does not
                    // match the column name.
                    rowObject.put("por_tdct", XvDiferenCHAR);

                    //**** Total bruto
                    XvDiferenCHAR = formatoNumerico.format(cR.getDouble(cR.getColumnIndex(campoTotBruto)));
                    XvDiferenCHAR = XvDiferenCHAR.replace(",", ".");
                    rowObject.put(campoTotBruto, XvDiferenCHAR);

                    //**** IVA
                    XvDiferenCHAR = formatoNumerico.format(cR.getDouble(5));
                    XvDiferenCHAR = XvDiferenCHAR.replace(",", ".");
                    rowObject.put("iva", XvDiferenCHAR);

                    //**** Total Neto
                    XvDiferenCHAR = formatoNumerico.format(cR.getDouble(6));
                    XvDiferenCHAR = XvDiferenCHAR.replace(",", ".");
                    rowObject.put("tot_neto", XvDiferenCHAR);

                    //****************** RENGLONES DE DOCUMENTOS.....
                    JSONArray resultSetDocum  = new JSONArray();
                    // Lines are fetched per order using id_ped from column 0 of the outer cursor,
                    // while that cursor stays open on the same handle.
                    XvSQL1 = "SELECT " +
                        "reng_ped.co_art, " +
                        "reng_ped.total_art, " +
                        "reng_ped.prec_vta, " +
                        "reng_ped.reng_neto, " +
                        "reng_ped.dct_pprd, " +
                        "reng_ped.porc_desc, " +
                        "reng_ped.cdg_lprc " +
                        " FROM reng_ped " +
                        " WHERE reng_ped.id_ped = " + cR.getInt(0);

                    // A failing line query shows its own dialog. The order is still added, with
                    // whatever lines were gathered before the failure.
                    try {
                        Cursor cRDocum = db.rawQuery(XvSQL1, null);

                        if (cRDocum.moveToFirst()) {

                            do {

                                JSONObject rowObjectDocum = new JSONObject();
                                rowObjectDocum.put("co_art", cRDocum.getString(cRDocum.getColumnIndex("co_art")));
                                // total_art and prec_vta go out as JSON numbers, while reng_neto
                                // is a formatted string and the two discount percents use
                                // String.valueOf, as in "10.0".
                                rowObjectDocum.put("total_art", cRDocum.getDouble(1));
                                rowObjectDocum.put("prec_vta", cRDocum.getDouble(2));

                                XvDiferenCHAR = formatoNumerico.format(cRDocum.getDouble(3));
                                XvDiferenCHAR = XvDiferenCHAR.replace(",", ".");
                                rowObjectDocum.put("reng_neto", XvDiferenCHAR);
                                XvDiferenCHAR = String.valueOf(cRDocum.getDouble(cRDocum.getColumnIndex("dct_pprd")));
                                rowObjectDocum.put("dct_pprd", XvDiferenCHAR);
                                XvDiferenCHAR = String.valueOf(cRDocum.getDouble(cRDocum.getColumnIndex("porc_desc")));
                                // The line discount column porc_desc is sent under the key
                                // dct_fic.
                                rowObjectDocum.put("dct_fic", XvDiferenCHAR);
                                rowObjectDocum.put(campoCdgLprc, cRDocum.getString(cRDocum.getColumnIndex(campoCdgLprc)));

                                resultSetDocum.put(rowObjectDocum);

                            } while (cRDocum.moveToNext());

                        }

                        cRDocum.close();

                    }catch (Exception c1){
                        Utileria.MsjBox(context, "JSON reng_ped - Error:", c1.getMessage(), 16);
                    }

                    rowObject.put("renglon", resultSetDocum);

                    resultSet.put(rowObject);

                } while (cR.moveToNext());

            } else {
                //**** Sin documentos, no hay nada que enviar
                OpcEnviar = false;
            }

            cR.close();

        } catch (Exception e) {
            Utileria.MsjBox(context, "JSON pedidos - Error:", e.getMessage(), 16);
        }

        db.close();

        // OpcEnviar is only cleared when the first query returns no rows. After an error in the
        // outer query, the orders built so far are still serialized.
        if(OpcEnviar){
            XvResultado = resultSet.toString();
        }

        return  XvResultado;

    }

}
