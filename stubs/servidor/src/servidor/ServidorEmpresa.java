/*
 * Stand-in for the company server, which can't be had here. A program of its own, not part of the
 * app: it serves on 127.0.0.1 the pages that the app calls.
 * - GET bajar.php?t=valconex answers GCTS.
 * - GET bajar.php?t=TOPIC answers the SQL lines of datos/TOPIC.sql, one statement a line; the
 *   art_foto lines only when img=S. An unknown topic answers 404.
 * - POST ped.php, cobros_app.php, c.php, inv.php and cli.php answer the body that they received.
 * Run: java stubs/servidor/src/servidor/ServidorEmpresa.java PORT [DATA_FOLDER]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorEmpresa {
    private static final List<String> PAGINAS_POST = Arrays.asList("ped.php", "cobros_app.php", "c.php", "inv.php", "cli.php");

    private final HttpServer server;
    private final File datos;

    /** Starts serving at once; port 0 takes a free one. */
    public ServidorEmpresa(int puerto, File datos) throws IOException {
        this.datos = datos;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public int puerto() {
        return server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }

    private void atender(HttpExchange x) throws IOException {
        String pagina = x.getRequestURI().getPath().substring(1);
        Map<String, String> q = parametros(x.getRequestURI().getRawQuery());
        byte[] cuerpo = new byte[0];
        int estado = 200;
        if (x.getRequestMethod().equals("POST") && PAGINAS_POST.contains(pagina)) {
            cuerpo = x.getRequestBody().readAllBytes();
        } else if (pagina.equals("bajar.php") && "valconex".equals(q.get("t"))) {
            cuerpo = "GCTS\n".getBytes(StandardCharsets.UTF_8);
        } else if (pagina.equals("bajar.php") && q.getOrDefault("t", "").matches("[a-z]+")
                && new File(datos, q.get("t") + ".sql").isFile()) {
            StringBuilder sql = new StringBuilder();
            for (String linea : Files.readAllLines(new File(datos, q.get("t") + ".sql").toPath(), StandardCharsets.UTF_8))
                if (!linea.contains("art_foto") || "S".equals(q.get("img"))) sql.append(linea).append('\n');
            cuerpo = sql.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            estado = 404;
        }
        x.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(cuerpo);
        }
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> r = new HashMap<>();
        if (query == null) return r;
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) r.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return r;
    }

    public static void main(String[] args) throws IOException {
        ServidorEmpresa s = new ServidorEmpresa(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/servidor/datos"));
        System.out.println("Servidor de la empresa en http://127.0.0.1:" + s.puerto() + "/");
    }
}
