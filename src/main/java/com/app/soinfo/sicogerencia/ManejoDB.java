/*
 * Builds the app's local SQLite schema through Android's SQLiteOpenHelper. The constructor only
 * records the name and version. The first call that opens the database runs onCreate once on a new
 * file, which executes a fixed sequence of CREATE TABLE and CREATE INDEX statements plus two seed
 * INSERTs. The statements for pedidos and usuario live in instance fields, and onCreate runs them
 * mid-sequence through this. No table declares a foreign key, so links such as pedidos.id_ped to
 * reng_ped.id_ped hold only by the values written into them; onUpgrade has an empty body and
 * onOpen only calls the superclass.
 */
package com.app.soinfo.sicogerencia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Extending SQLiteOpenHelper ties schema creation to first use: getWritableDatabase or
 * getReadableDatabase on an instance creates the file and calls onCreate only when the file does
 * not exist yet.
 */
public class ManejoDB extends SQLiteOpenHelper {
    /**
     * Passes all four arguments straight through; the helper compares versionBD with the version
     * stored in the file to choose between onCreate, onUpgrade or neither. A version below 1 is
     * rejected with IllegalArgumentException, and a null factory gives the default cursor type.
     */
    public ManejoDB(Context context, String nombre, SQLiteDatabase.CursorFactory factory, int versionBD) {
        super(context, nombre, factory, versionBD);
    }

    /**
     * Field initializers run before onCreate can be called, so this is never null there. For
     * example, a new row given only ruc_emp gets '' in serie, ped_num, destino, comentarios,
     * fe_us_in and descrip. It gets 0 in anulada, nro_ped, nro_fac, cerrado, ped_orig, ped_serv
     * and every REAL column, and NULL in TEXT columns without a default such as co_cli. With
     * AUTOINCREMENT, id_ped is one more than the largest value ever used, so a deleted order's id
     * is not handed out again.
     */
    String XvPed="CREATE TABLE pedidos (id_ped     INTEGER PRIMARY KEY AUTOINCREMENT "+
            ", ruc_emp    TEXT"+
            ", serie      TEXT DEFAULT('')"+
            ",ped_num    TEXT DEFAULT('')"+
            ",destino    TEXT DEFAULT('')"+
            ",fec_emis   TEXT"+
            ", co_cli     TEXT"+
            ", co_ven     TEXT"+
            ", cdg_cpag   TEXT"+
            ",cdg_tdoc   TEXT"+
            ",cdg_mon    TEXT"+
            ",cod_usr    TEXT"+
            ",tip_doc    TEXT"+
            ",anulada    INTEGER DEFAULT(0)"+
            ", nro_ped    INTEGER DEFAULT(0)"+
            ", nro_fac    INTEGER DEFAULT(0)"+
            ", cerrado    INTEGER DEFAULT(0)"+
            ", tot_exento REAL DEFAULT(0)"+
            ", tot_bruto  REAL DEFAULT(0)"+
            ", tot_neto   REAL DEFAULT(0)"+
            ", iva        REAL DEFAULT(0)"+
            ",tasa_iva   REAL DEFAULT(0)"+
            ",desc_glob  REAL DEFAULT(0)"+
            ",mont_glob  REAL DEFAULT(0)"+
            ",comentarios TEXT DEFAULT('')"+
            ", fe_us_in   TEXT DEFAULT('')"+
            ", descrip    TEXT DEFAULT('')"+
            ",ped_orig   INTEGER DEFAULT(0)"+
            ",ped_serv   INTEGER DEFAULT(0)"+
            ",suc_usr    TEXT)";

    /**
     * The TEXT primary key is not a rowid alias, so SQLite backs it with a unique index, and an
     * insert repeating an existing usuario value fails with a constraint error. No column declares
     * a default, so omitted columns are stored as NULL.
     */
    String XvUsu= "CREATE TABLE usuario (usuario    TEXT PRIMARY KEY ASC"+
            ", clave      TEXT"+
            ", nombre     TEXT"+
            ", activo     INTEGER"+
            ",email      TEXT"+
            ",tipo       TEXT"+
            ",co_sucu    TEXT"+
            ",codasociado TEXT)";
    /**
     * Runs once, inside a transaction the helper opens. If any execSQL throws, the transaction
     * rolls back, no version is recorded, and the whole sequence runs again on the next open. Each
     * CREATE TABLE fails if its table already exists, so no statement may be repeated. Order
     * matters only where a statement names an earlier table: every CREATE INDEX and INSERT follows
     * the CREATE TABLE it refers to.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // One variable reused for every statement; each assignment replaces the text, so each
        // execSQL must come right after its own assignment.
        String sqlCreate;
        //----TABLA VENTAS----
        sqlCreate = "CREATE TABLE ventas (" + "tipo_doc   TEXT NOT NULL, " + "nro_doc    TEXT NOT NULL, " + "co_cli     TEXT NOT NULL, " + "des_cli    TEXT, " + "moneda     TEXT, " +
                "fec_emis   TEXT, " + "co_ven     TEXT, " + "neto_sol   REAL, " + "neto_dol   REAL, " + "tip_item   TEXT, " + "des_vend   TEXT, " + "cdg_loc    TEXT, " + "des_loc    TEXT" + ") ";
        // tipo_doc, nro_doc and co_cli are NOT NULL, so an insert that omits them or sets them to
        // null is rejected. The table has no key, so identical rows can be stored twice.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA M_DESCUENTOS----
        sqlCreate = "CREATE TABLE descuentos ("+
                "ruc_emp    TEXT," +
                "cod_desc   TEXT,"+
                "des_desc   TEXT,"+
                "activo     INTEGER,"+
                "val_desc   INTEGER"+
                ")";
        // val_desc is declared INTEGER, so under SQLite affinity a value such as 12.0 is stored as
        // the integer 12, while 12.5 stays a real.
        sqLiteDatabase.execSQL(sqlCreate);



        //----TABLA M_RESPONSABLES----
        sqlCreate = "CREATE TABLE m_respon (" + "ruc_emp    TEXT," + "cod_res    TEXT," + "des_res    TEXT," + "activo     INTEGER" + ")";
        // A plain row list with no key or defaults: omitted columns read NULL and nothing stops
        // two rows with the same cod_res.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA ART_FOTO----
        sqlCreate = "CREATE TABLE art_foto ("+
                "co_art     TEXT,"+
                "ruc_emp    TEXT,"+
                "foto       TEXT"+
                ")";
        // art also has a foto column of its own with DEFAULT(''), and nothing in the schema keeps
        // the two in step.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA X_USUARI----
        sqlCreate = "CREATE TABLE x_usuari ("+
                "cdg_usr    TEXT,"+
                "num_cor    TEXT,"+
                "swt_cor    INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA T_USUARI----
        sqlCreate = "CREATE TABLE t_usuari ("+
                "ruc_emp    TEXT,"+
                "cdg_usr    TEXT,"+
                "cdg_opc    TEXT,"+
                "prm_cor    INTEGER"+
                ")";
        // x_usuari and t_usuari both carry cdg_usr without a key, so either table may hold several
        // rows with the same cdg_usr; only t_usuari also carries ruc_emp.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA PISTA ACCESO----

        sqlCreate="CREATE TABLE pistaAcceso ("+
                "usuario    TEXT,"+
                "nombre     TEXT,"+
                "fecha      TEXT,"+
                "cod_usr    TEXT,"+
                "suc_usr    TEXT,"+
                "nro_ped    TEXT DEFAULT('0'),"+
                "tip_doc    TEXT DEFAULT('')"+
                ")";
        // nro_ped is TEXT here with the text '0' as default, while pedidos declares nro_ped
        // INTEGER, so the same number may be stored with different types in the two tables.
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE vendedor (" +
                "ruc_emp    TEXT," +
                "cod_ven    TEXT," +
                "des_ven    TEXT," +
                "activo     INTEGER," +
                "swt_usr    INTEGER," +
                "cod_usr    TEXT" +
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE almacen (" +
                "ruc_emp    TEXT," +
                "cod_alm    TEXT," +
                "des_alm    TEXT," +
                "activo     INTEGER," +
                "cod_loc    TEXT" +
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE b_produc (" +
                "ruc_emp    TEXT," +
                "CDG_PROD   TEXT," +
                "CDG_BAR    TEXT" +
                ")";
        // CDG_PROD and CDG_BAR are written in upper case; SQLite column names are
        // case-insensitive, so queries may spell them either way.
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE sincronizar (" +
                "clientes   TEXT DEFAULT(''), " +
                "art        TEXT DEFAULT(''), " +
                "banco      TEXT DEFAULT(''), " +
                "cxc        TEXT DEFAULT(''), " +
                "cxp        TEXT DEFAULT(''), " +
                "pedidos    TEXT DEFAULT(''), " +
                "compras    TEXT DEFAULT(''), " +
                "cobros     TEXT DEFAULT(''), " +
                "tablas     TEXT DEFAULT('')" +
                ")";
        sqLiteDatabase.execSQL(sqlCreate);


        sqlCreate = "INSERT INTO sincronizar (" +"clientes,art,banco,cxc,pedidos,cobros,compras,cxp) VALUES('','','','','','','','')";
        // Seeds the table's only row right after creating it. The INSERT names eight of the nine
        // columns, and tablas, left out, takes its declared default. As long as no other row is
        // inserted, an UPDATE without a WHERE clause changes exactly this row.
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE docum_cc ("+
                "ruc_emp    TEXT,"+
                "tipo_doc   TEXT NOT NULL, "+
                "nro_doc    TEXT NOT NULL, "+
                "co_cli     TEXT NOT NULL, "+
                "cli_des    TEXT, "+
                "rif        TEXT, "+
                "fec_emis   TEXT, "+
                "fec_venc   TEXT, "+
                "co_ven     TEXT, "+
                "neto       REAL, "+
                "neto_dol   REAL, "+
                "saldo      REAL, "+
                "saldo_dol  REAL, "+
                "cdg_mon    TEXT, "+
                "tipodocu   TEXT, "+
                "tip_item   TEXT, "+
                "saldoTotal REAL, "+
                "tasacambio REAL) ";
        // saldoTotal and tasacambio have no default, so a row inserted without them reads back
        // NULL rather than 0, and SQL SUM over those columns ignores such rows.
        sqLiteDatabase.execSQL(sqlCreate);



        sqlCreate = "CREATE TABLE ventas_compras ("+
                "tipo       TEXT, "+
                "xAno       INTEGER, "+
                "xMes       INTEGER, "+
                "cod_pro    TEXT, "+
                "des_pro    TEXT, "+
                "neto_sol   REAL, "+
                "neto_dol   REAL ) ";
        // xAno and xMes have INTEGER affinity, so a value written as the text '3' is stored as the
        // integer 3, and filters on them compare numbers.
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE compras ("+
                "tipo_doc   TEXT NOT NULL, "+
                "nro_doc    TEXT NOT NULL, "+
                "co_prov    TEXT NOT NULL, "+
                "des_prv    TEXT, "+
                "moneda     TEXT,"+
                "fec_emis   TEXT, "+
                "neto_sol   REAL, "+
                "neto_dol   REAL, "+
                "tip_item   TEXT) ";
        // Like ventas, the first three columns are NOT NULL, here with co_prov in place of co_cli.
        sqLiteDatabase.execSQL(sqlCreate);




        //----TABLA M_PROVEEDORES----
        sqlCreate = "CREATE TABLE m_provee ("+
                "ruc_prv    TEXT,"+
                "des_prv    TEXT, "+
                "cdg_suc    TEXT, "+
                "tip_prv    INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA DOCUM_CP----
        sqlCreate = "CREATE TABLE docum_cp ("+
                "tipo_doc   TEXT, "+
                "nro_doc    TEXT, "+
                "co_prov    TEXT, "+
                "des_prv    TEXT, "+
                "ruc        TEXT, "+
                "fec_emis   TEXT, "+
                "fec_venc   TEXT, "+
                "neto       REAL, "+
                "neto_dol   REAL, "+
                "saldo      REAL, "+
                "saldo_dol  REAL, "+
                "cdg_mon    TEXT, "+
                "tip_item   TEXT, "+
                "tasacambio REAL)";

        // Unlike docum_cc, no column here is NOT NULL, so rows missing tipo_doc or nro_doc are
        // accepted.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA COBROS----
        sqlCreate = "CREATE TABLE cobros (" +
                "ruc_emp    TEXT," +
                "cob_num    INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fec_cob    TEXT," +
                "co_cli     TEXT," +
                "co_ven     TEXT," +
                "monto      REAL default(0)," +
                "anulado    INTEGER default(0)," +
                "nro_profit INTEGER default(0), " +
                "TipoCob    TEXT, " +
                "fe_us_in   TEXT DEFAULT('')" +
                ")";
        // cob_num is the AUTOINCREMENT key even though ruc_emp comes first. On a fresh table the
        // first insert gets 1 and the next gets 2, and a number freed by deleting a row is not
        // reused. monto, anulado and nro_profit fall back to 0 and fe_us_in to '' when omitted.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA RENG_COB----
        sqlCreate = "CREATE TABLE reng_cob (" +
                "id_reng_cob INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cob_num    INTEGER," +
                "tp_doc_cob TEXT," +
                "doc_num    INTEGER," +
                "nro_comp   TEXT," +
                "tipo_orig  TEXT," +
                "nro_orig   INTEGER," +
                "neto       REAL" +
                ")";
        // Each row stores the cob_num of a cobros row, but no foreign key is declared. SQLite
        // neither checks that the number exists nor removes these rows when that cobros row is
        // deleted.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA RENG_COB_TMP----
        sqlCreate = "CREATE TABLE reng_cob_tmp ("+
                "co_cli TEXT,"+
                "tp_doc_cob TEXT,"+
                "doc_num INTEGER,"+
                "nro_comp TEXT DEFAULT(''),"+
                "tipo_orig TEXT DEFAULT(''),"+
                "nro_orig INTEGER DEFAULT(0),"+
                "neto REAL"+
                ")";
        // Shares reng_cob's columns from tp_doc_cob to neto. It carries co_cli instead of
        // id_reng_cob and cob_num, and gives nro_comp, tipo_orig and nro_orig defaults that
        // reng_cob lacks.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA FORMA_PAGO----
        sqlCreate = "CREATE TABLE forma_pago ("+
                "ruc_emp    TEXT,"+
                "cod_fpa    TEXT,"+
                "des_fpa    TEXT,"+
                "abr_fpa    TEXT,"+
                "activo     INTEGER,"+
                "dias       INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA MONEDA----
        sqlCreate = "CREATE TABLE moneda ("+
                "ruc_emp    TEXT,"+
                "cod_moneda TEXT,"+
                "des_moneda TEXT,"+
                "abr_moneda TEXT,"+
                "tip_item   TEXT,"+
                "activo     INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA TIPO_DOC----
        sqlCreate =      "CREATE TABLE tipo_doc ("+
                "ruc_emp    TEXT,"+
                "cod_tipo   TEXT,"+
                "des_tipo   TEXT,"+
                "abr_tipo   TEXT,"+
                "activo     INTEGER DEFAULT(1)"+
                ")";
        // activo defaults to 1 here. Most other activo columns declare no default and read NULL
        // when omitted.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA RENG_TIP----
         sqlCreate = "CREATE TABLE reng_tip ("+
                 "id_reng_tip INTEGER PRIMARY KEY AUTOINCREMENT,"+
                 "cob_num INTEGER,"+
                 "tip_cob TEXT,"+
                 "num_doc TEXT DEFAULT(''),"+
                 "cod_caja TEXT DEFAULT(''),"+
                 "cod_cta TEXT DEFAULT(''),"+
                 "mont_doc REAL,"+
                 "nro_depo TEXT DEFAULT('')"+
                 ")";
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA RENG_TIP_TMP----
        sqlCreate = "CREATE TABLE reng_tip_tmp ("+
                "id_reng_tip INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "cob_num INTEGER,"+
                "tip_cob TEXT,"+
                "num_doc TEXT DEFAULT(''),"+
                "cod_caja TEXT DEFAULT(''),"+
                "cod_cta TEXT DEFAULT(''),"+
                "mont_doc REAL,"+
                "nro_depo TEXT DEFAULT('')"+
                ")";
        // Repeats reng_tip column for column, including its own AUTOINCREMENT key. Each table
        // keeps a separate counter, so the same id_reng_tip value can appear in both.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA BANCOS----
        sqlCreate = "CREATE TABLE bancos (ruc_emp TEXT, co_ban TEXT PRIMARY KEY, des_ban TEXT)";
        // co_ban is a TEXT primary key, so a second row with the same co_ban fails unless the
        // insert uses a conflict clause such as OR REPLACE. The key ignores ruc_emp, so one code
        // cannot be stored under two ruc_emp values.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA CUENTAS----
        sqlCreate = "CREATE TABLE cuentas (ruc_emp TEXT,cod_cta TEXT PRIMARY KEY, co_banco TEXT, num_cta TEXT)";
        // Same rule as bancos: cod_cta alone is unique, whatever ruc_emp or co_banco a row
        // carries.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA PAR_EMP----
        sqlCreate = "CREATE TABLE par_emp (" +
                "ruc_emp        TEXT, "+
                "nom_emp        TEXT, "+
                "url_web        TEXT, "+
                "email          TEXT DEFAULT(''), "+
                "clave          TEXT DEFAULT(''), "+
                "puerto         TEXT DEFAULT(''), "+
                "smtp           TEXT DEFAULT(''), "+
                "clc_tot        INTEGER DEFAULT(1), "+
                "por_tigv       REAl DEFAULT(0.0), "+
                "mon_ped        TEXT DEFAULT(''),"+
                "p_prec1_isv    INTEGER, "+
                "p_prec2_isv    INTEGER, "+
                "p_prec3_isv    INTEGER, "+
                "p_prec4_isv    INTEGER, "+
                "p_prec5_isv    INTEGER, "+
                "swt_lprc       INTEGER DEFAULT(1), "+
                "tip_pedido     INTEGER DEFAULT(1), "+
                "swt_tped       INTEGER DEFAULT(0), "+
                "itm_tped       INTEGER DEFAULT(0), "+
                "temp_char1     TEXT,"+
                "temp_char2     TEXT,"+
                "temp_char3     TEXT,"+
                "temp_char4     TEXT,"+
                "can_dec        INTEGER DEFAULT(2),"+
                "pre_dec        INTEGER DEFAULT(2),"+
                "id_producto    INTEGER"+
                ")";


        // The type name REAl is accepted because SQLite type names are case-insensitive, so
        // por_tigv gets REAL affinity.
        sqLiteDatabase.execSQL(sqlCreate);

        // Concatenated between quotes into the INSERT below, so its text becomes part of the SQL
        // statement itself.
        String url="";

        // Fila inicial de parametros de la empresa
        sqlCreate = "INSERT INTO par_emp(url_web, clc_tot, id_producto, smtp, " +
                "puerto, email, clave, ruc_emp, nom_emp) VALUES('"+
                url+"', 1, 0, 'smtp.gmail.com', '465', '', '', '',"+
                "'NOMBRE DE LA EMPRESA'" +
                ")";

        // Seeds one par_emp row. Named columns take the listed values, such as clc_tot 1 and
        // id_producto 0. Unnamed columns take their DEFAULT, for example 2 for can_dec and pre_dec
        // and 1 for swt_lprc and tip_pedido. p_prec1_isv to p_prec5_isv and temp_char1 to
        // temp_char4 have no default and are NULL.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA PEDIDOS----

        sqLiteDatabase.execSQL(this.XvPed);


        //----TABLA USUARIOS----
        sqLiteDatabase.execSQL(this.XvUsu);

        //----TABLA PEDIDOS_INFO----
        sqlCreate = "CREATE TABLE pedidos_info ("+
                "ruc_emp    TEXT,"+
                "id_ped     INTEGER, "+
                "doc_num    INTEGER default(0), "+
                "doc_tip    TEXT, "+
                "fec_emis   TEXT, "+
                "anulada    INTEGER default(0), "+
                "tot_bruto  REAL, "+
                "tot_neto   REAL, "+
                "iva        REAL"+
                ")";

        // id_ped is a plain INTEGER with no key, so several rows here may share one id_ped.
        sqLiteDatabase.execSQL(sqlCreate);

        // Run from an inline string rather than through sqlCreate. co_lin has no key, so duplicate
        // codes are allowed.
        sqLiteDatabase.execSQL("CREATE TABLE lin_art (ruc_emp TEXT,co_lin TEXT , lin_des TEXT, activo INTEGER)");

        //----TABLA CLIENTES----
        sqlCreate = "CREATE TABLE clientes (" +
                "ruc_emp    TEXT," +
                "co_cli     TEXT PRIMARY KEY ASC, cli_des    TEXT, rif        TEXT DEFAULT(''), " + "co_ven     TEXT," + "email      TEXT," + "co_zon     TEXT," +
                "mont_cre   REAL,crd_dol    REAL," + "tipo       TEXT," + "tel_cli    TEXT," + "rep_cli    TEXT," + "dir_cli    TEXT," + "gps_cli    TEXT,cdg_lprc   TEXT," +
                "cdg_cpag   TEXT DEFAULT('')," + "departa    TEXT DEFAULT('')," + "provincia  TEXT DEFAULT('')," + "distrito   TEXT DEFAULT('')," + "activo     INTEGER," +
                "swt_susp   INTEGER DEFAULT(0)," + "dias_cred  INTEGER DEFAULT(0)," + "tipo_adi   TEXT DEFAULT('')," + "matriz     TEXT DEFAULT('')," + "precio     TEXT DEFAULT('1')," +
                "monto_cxc  REAL DEFAULT(0))";
        // co_cli is a unique TEXT key. precio defaults to the text '1' and monto_cxc to 0, while
        // mont_cre and crd_dol have no default and read NULL when omitted.
        sqLiteDatabase.execSQL(sqlCreate);

        //----INDICES CLIENTES----
        sqLiteDatabase.execSQL("CREATE INDEX IDX_clientes_cli_des ON clientes (cli_des); ");
        // These indexes, like the three on art below, let equality and range lookups and ORDER BY
        // on the indexed column avoid a full table scan. A LIKE pattern starting with % still
        // scans. Index names must be unique in the database, which the IDX_table_column naming
        // gives.
        sqLiteDatabase.execSQL("CREATE INDEX IDX_clientes_rif ON clientes (rif); ");
        sqLiteDatabase.execSQL("CREATE INDEX IDX_clientes_co_ven ON clientes (co_ven); ");

        //----TABLA ARTICULOS----
        sqlCreate = "CREATE TABLE art (" +
                "ruc_emp        TEXT, "+
                "co_art         TEXT PRIMARY KEY ASC, "+
                "art_des        TEXT DEFAULT(''), "+
                "prec_vta1      REAL DEFAULT(0.0), "+
                "prec_vta2      REAL DEFAULT(0.0), "+
                "prec_vta3      REAL DEFAULT(0.0), "+
                "prec_vta4      REAL DEFAULT(0.0), "+
                "prec_vta5      REAL DEFAULT(0.0), "+
                "stock_act      REAL DEFAULT(0.0), "+
                "stock_com      REAL DEFAULT(0.0), "+
                "stk_min        REAL DEFAULT(0.0), "+
                "stk_max        REAL DEFAULT(0.0), "+
                "co_lin         TEXT, "+
                "activo         INTEGER, "+
                "ref            TEXT DEFAULT(''),"+
                "modelo         TEXT DEFAULT(''),"+
                "uni_venta      TEXT DEFAULT(''),"+
                "fe_us_mo       TEXT DEFAULT(''),"+
                "comp_pedido    REAL DEFAULT(0.0),"+
                "swt_igv        INTEGER,"+
                "foto           TEXT DEFAULT('')" +
                ")";
        // The five prec_vta columns and the four stock columns default to 0.0. swt_igv and activo
        // have no default, so a row inserted without them reads NULL there.
        sqLiteDatabase.execSQL(sqlCreate);

        //----INDICES ARTICULOS----
        sqLiteDatabase.execSQL("CREATE INDEX IDX_art_art_des ON art (art_des); ");
        sqLiteDatabase.execSQL("CREATE INDEX IDX_art_modelo ON art (modelo); ");
        sqLiteDatabase.execSQL("CREATE INDEX IDX_art_ref ON art (ref); ");

        //----TABLA LISTA_PRECIOS----
        sqlCreate = "CREATE TABLE list_prec (" +
                "ruc_emp    TEXT,"+
                "cod_list   TEXT," +
                "des_list   TEXT," +
                "abr_list   TEXT DEFAULT('')," +
                "activo     INTEGER DEFAULT(1) " +
                ")";
        // activo defaults to 1 and abr_list to '', so a new list is stored active unless activo is
        // set explicitly.
        sqLiteDatabase.execSQL(sqlCreate);

        //---TABLA D_TAREO ----
        sqlCreate = "CREATE TABLE d_tarpry ("+
                "ruc_emp    TEXT,"+
                "id_d_tareo INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "id_tareo   INTEGER,"+
                "NUM_TAR    TEXT,"+
                "COR_TAR    TEXT,"+
                "CDG_EMP    TEXT,"+
                "CDG_CCT    TEXT,"+
                "CDG_PART   TEXT,"+
                "HRA_TAR    REAL,"+
                "CTO_TAR    REAL,"+
                "CDG_ACT    TEXT"+
                ")";
        // id_d_tareo is the AUTOINCREMENT key even though ruc_emp comes first. id_tareo is a plain
        // INTEGER with no declared link to any table.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA PRECIOS X ARTICULO----
        sqlCreate =
                "CREATE TABLE art_prec ("+
                        "ruc_emp    TEXT,"+
                        "cod_list   TEXT," +
                        "co_art     TEXT," +
                        "val_sol    REAL DEFAULT(0.0)," +
                        "pre_sol    REAL DEFAULT(0.0)," +
                        "min_sol    REAL DEFAULT(0.0)," +
                        "max_sol    REAL DEFAULT(0.0)," +
                        "val_dol    REAL DEFAULT(0.0)," +
                        "pre_dol    REAL DEFAULT(0.0)," +
                        "min_dol    REAL DEFAULT(0.0)," +
                        "max_dol    REAL DEFAULT(0.0),"+
                        "cdg_dct1   TEXT DEFAULT('')," +
                        "ini_dct1   REAL DEFAULT(0.0),"+
                        "fin_dct1   REAL DEFAULT(0.0),"+
                        "por_dct1   REAL DEFAULT(0.0),"+
                        "cdg_dct2   TEXT DEFAULT('')," +
                        "ini_dct2   REAL DEFAULT(0.0),"+
                        "fin_dct2   REAL DEFAULT(0.0),"+
                        "por_dct2   REAL DEFAULT(0.0),"+
                        "cdg_dct3   TEXT DEFAULT('')," +
                        "ini_dct3   REAL DEFAULT(0.0),"+
                        "fin_dct3   REAL DEFAULT(0.0),"+
                        "por_dct3   REAL DEFAULT(0.0) "+
                        ")";
        // Three discount slots share one layout, cdg_dctN, ini_dctN, fin_dctN and por_dctN for N
        // from 1 to 3. Each code defaults to '' and each number to 0.0, so an unused slot reads as
        // zeros rather than NULL.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA STOCK  ARTICULO----
        sqlCreate =
                "CREATE TABLE stock_art ("+
                        "ruc_emp    TEXT,"+
                        "co_art     TEXT DEFAULT('')" +
                        ", co_alma    TEXT DEFAULT('')" +
                        ", des_alma   TEXT DEFAULT('')"+
                        ", stock_act  REAL DEFAULT(0.0)" +
                        ")";

        // No key on co_art and co_alma, so nothing prevents two stock rows for the same pair;
        // stock_act defaults to 0.0.
        sqLiteDatabase.execSQL(sqlCreate);

        //----TABLA RENGLONES PEDIDOS----
        sqlCreate = "CREATE TABLE reng_ped (id_reng        INTEGER PRIMARY KEY AUTOINCREMENT "+
                ", id_ped         INTEGER" +
                ", co_art         TEXT" +
                ", total_art      REAL" +
                ", prec_vta       REAL" + //Se guarda el precio sin iva
                ", cdg_lprc       TEXT" +
                ", cdg_desc       TEXT DEFAULT('')" + //Código de descuento
                ", prec_vta_igv   REAL DEFAULT(0)" +
                ", reng_neto      REAL DEFAULT(0)" +
                ", porc_desc      REAL DEFAULT(0)" +
                ", dct_pprd       REAL DEFAULT(0)" +
                ", mont_desc1     REAL DEFAULT(0)" +
                ", mont_desc      REAL DEFAULT(0)" +
                ", reng_neto_igv  REAL DEFAULT(0)" +
                ")";

        // id_ped links to pedidos by value only. Every REAL column after cdg_desc defaults to 0,
        // while co_art, total_art, prec_vta and cdg_lprc have no default and read NULL when
        // omitted.
        sqLiteDatabase.execSQL(sqlCreate);

        //---TABLA M_EMPLE ----
        sqlCreate = "CREATE TABLE m_emple ("+
                "ruc_emp    TEXT,"+
                "CDG_EMP    TEXT,"+
                "DES_EMP    TEXT,"+
                "PAS_EMP    TEXT,"+
                "SWT_EMP    INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE m_actividad ("+
                "ruc_emp    TEXT,"+
                "cdg_act    TEXT,"+
                "des_act    TEXT,"+
                "swt_act    INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sqlCreate);

        sqlCreate = "CREATE TABLE m_partida ("+
                "ruc_emp    TEXT,"+
                "cdg_part   TEXT,"+
                "des_part   TEXT,"+
                "cdg_pres   TEXT,"+
                "swt_part   INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sqlCreate);
        sqlCreate ="CREATE TABLE m_ccosto ("+
                "ruc_emp    TEXT,"+
                "CDG_CCT    TEXT,"+
                "DES_CCT    TEXT,"+
                "CDG_TCCT   TEXT,"+
                "SWT_CCT    INTEGER"+
                ")";
        // Last statement of the sequence. Like m_emple, m_actividad and m_partida, the table ends
        // with an INTEGER switch column and declares no defaults or key.
        sqLiteDatabase.execSQL(sqlCreate);
    }

    /**
     * Empty body. When the constructor's version exceeds the stored one, the helper calls this and
     * then records the new version. An existing database therefore keeps the tables it was created
     * with and never runs statements added later to onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {

    }

    /**
     * Called on every open, after any create or upgrade step; it only calls the superclass, so no
     * per-connection setting is applied here.
     */
    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);

    }
}
