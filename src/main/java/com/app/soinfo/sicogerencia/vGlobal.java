/*
 * Holds app-wide constants and static settings shared by every screen. The database name and
 * version are the values each ManejoDB in these activities is built with. Static fields last only
 * as long as the process, so the mutable ones return to these initial values when the process
 * restarts.
 */
package com.app.soinfo.sicogerencia;

import android.app.Application;

public class vGlobal extends Application{

    public static final String FECH_GEN = "26/08/2020";
    public static final String VER_GEN = "1.0.1";
    public static final Integer VER_DEMO = 0;

    public static final String DB_NOMBRE = "SICOGerencia";
    public static final int DB_VERSION = 1;

    public static String URL_WEB = "";
    public static String COD_CLI = "";
    public static String RUC_EMP = "";
    public static String NOM_EMP = "";
    public static String DES_USR = "";
    public static String NRO_PED = "0";

    public static String SERIAL = "";
    public static String COD_USR = "";
    public static String TIP_DOC = "";
    public static Double POR_IGV = 0.0;
    public static String SIG_MON = "";
    public static String COD_MON = "";
    /**
     * CLC_TOT, SWT_LPRC and TIP_PED take their initial value from VER_DEMO, so changing VER_DEMO
     * changes where all three start.
     */
    public static Integer CLC_TOT = VER_DEMO;
    public static String SUC_USR = "";
    public static Integer PRE_DEC = 2;
    public static Integer CAN_DEC = 2;
    public static Integer SWT_LPRC = VER_DEMO;
    public static Integer TIP_PED = VER_DEMO;
    public static String COD_ART = "";
    public static String EMAIL = "";
    public static String PASSWORD = "";
}
