/*
 * Replacement for the contest's web server, which cannot be had here: a small working server for
 * tests and tries, not the real one. It answers every path the app's services post to, over HTTPS
 * on 127.0.0.1 (port 443 unless one is given), where stubs/server/hosts points the app's host
 * names; only the rules page is also served over plain HTTP (port 80 unless a second port is
 * given).
 * Its TLS key and self-signed certificate (for service.example, ws.example, contest.example) are
 * made with the JDK's keytool on the first start, in stubs/server/contest.p12, which the tests'
 * JVM takes as its trust store.
 * Players, sessions, bets and push tokens live in memory, starting from stubs/server/concurso.txt;
 * points, ranking and winners are computed from the bets and the final scores.
 *
 * Start, from the project root: java stubs/server/ContestServer.java [https-port [http-port]]
 * Its own control, never called by the app: POST /control/resultadoFinal with id_partido,
 * resultado1 and resultado2 sets a match's final score, which closes it for bets.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContestServer {

    static final int POR_PAGINA = 5;

    static class Partido {
        int id, nroFecha;
        String grupo, pais1, pais2, fecha, ciudad, estadio, bandera1, bandera2;
        Integer final1, final2;
    }

    static class Jugador {
        int id;
        String nombre, email, password, rut, celular, fbid, session, token;
        final Map<Integer, int[]> apuestas = new HashMap<>();
    }

    static final Map<Integer, Partido> partidos = new TreeMap<>();
    static final Map<Integer, Jugador> jugadores = new TreeMap<>();

    static final Path ALMACEN = Path.of("stubs/server/contest.p12");
    static final char[] CLAVE = "concurso".toCharArray();

    public static void main(String[] args) throws Exception {
        for (String linea : Files.readAllLines(Path.of("stubs/server/concurso.txt"), StandardCharsets.UTF_8)) {
            String[] c = linea.split("\\|", -1);
            switch (c[0]) {
                case "partido" -> {
                    Partido p = new Partido();
                    p.id = Integer.parseInt(c[1]);
                    p.grupo = c[2]; p.pais1 = c[3]; p.pais2 = c[4]; p.fecha = c[5]; p.ciudad = c[6]; p.estadio = c[7];
                    p.nroFecha = Integer.parseInt(c[8]);
                    p.bandera1 = c[9]; p.bandera2 = c[10];
                    if (!c[11].isEmpty()) {
                        p.final1 = Integer.parseInt(c[11]);
                        p.final2 = Integer.parseInt(c[12]);
                    }
                    partidos.put(p.id, p);
                }
                case "jugador" -> {
                    Jugador j = new Jugador();
                    j.id = Integer.parseInt(c[1]);
                    j.nombre = c[2]; j.email = c[3]; j.password = c[4]; j.rut = c[5]; j.celular = c[6];
                    j.fbid = c[7].isEmpty() ? null : c[7];
                    jugadores.put(j.id, j);
                }
                case "apuesta" -> jugadores.get(Integer.parseInt(c[1])).apuestas.put(Integer.parseInt(c[2]),
                        new int[] {Integer.parseInt(c[3]), Integer.parseInt(c[4])});
                default -> { }
            }
        }
        if (!Files.exists(ALMACEN)) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", ALMACEN.toString(), "-storetype", "PKCS12",
                    "-storepass", new String(CLAVE), "-alias", "concurso", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=service.example",
                    "-ext", "SAN=dns:service.example,dns:ws.example,dns:contest.example").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + ALMACEN);
            }
        }
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ALMACEN)) {
            almacen.load(in, CLAVE);
        }
        KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        claves.init(almacen, CLAVE);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(claves.getKeyManagers(), null, null);

        int puertoHttps = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        int puertoHttp = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        Executor uno = Executors.newSingleThreadExecutor(); // one thread for all state, both ports
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puertoHttp), 0);
        server.createContext("/bases/", ContestServer::atender); // the rules page alone
        server.setExecutor(uno);
        server.start();
        HttpsServer seguro = HttpsServer.create(new InetSocketAddress("127.0.0.1", puertoHttps), 0);
        seguro.setHttpsConfigurator(new HttpsConfigurator(tls));
        seguro.createContext("/", ContestServer::atender);
        seguro.setExecutor(uno);
        seguro.start();
        System.out.println("Contest server replacement on 127.0.0.1: HTTPS " + puertoHttps + ", HTTP " + puertoHttp);
    }

    static void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        Map<String, String> p = formulario(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String json = switch (ruta) {
            case "/ws/login.php" -> login(p);
            case "/ws/login_fb.php" -> loginFacebook(p);
            case "/ws/juegosDisponibles.php" -> juegosDisponibles(p);
            case "/ws/ingresaResultado.php" -> ingresaResultado(p);
            case "/ws/listadoGanadores.php" -> listadoGanadores(p);
            case "/servicios_json/registro.php" -> registro(p, false);
            case "/servicios_json/registrofb.php" -> registro(p, true);
            case "/servicios_json/ranking.php" -> ranking(p);
            case "/servicios_json/actualizarTokenPush.php" -> actualizarToken(p);
            case "/app/servicios_json/ultimaFecha.php" -> ultimaFecha(p);
            case "/app/servicios_json/DetallePuntajeIndividual.php" -> detallePuntaje(p);
            case "/control/resultadoFinal" -> resultadoFinal(p);
            default -> null;
        };
        boolean bases = ruta.equals("/bases/");
        byte[] cuerpo = (bases ? "<html><body><h1>Bases del concurso</h1><p>Resultado exacto: 3 puntos. "
                + "Ganador o empate acertado: 1 punto. Otro resultado: 0 puntos.</p></body></html>"
                : json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (bases ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(json == null && !bases ? 404 : 200, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    static Map<String, String> formulario(String cuerpo) {
        Map<String, String> p = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(par.substring(i + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return p;
    }

    // ---- answers

    static String login(Map<String, String> p) {
        for (Jugador j : jugadores.values()) {
            if (j.email.equalsIgnoreCase(p.getOrDefault("email", "")) && j.password != null
                    && j.password.equals(p.get("password"))) {
                return datosIngreso(j);
            }
        }
        return json("estado", "0", "mensajeErr", "Usuario o clave incorrectos.");
    }

    static String loginFacebook(Map<String, String> p) {
        for (Jugador j : jugadores.values()) {
            if (j.fbid != null && j.fbid.equals(p.get("fbid"))) {
                return datosIngreso(j);
            }
        }
        return json("estado", "0", "mensajeErr", "Cuenta de Facebook no registrada.");
    }

    // a new session replaces the player's earlier one
    static String datosIngreso(Jugador j) {
        j.session = UUID.randomUUID().toString();
        return json("estado", "1", "mensajeErr", "", "nroSession", j.session, "id_usuario", "" + j.id,
                "nombre", j.nombre, "email", j.email, "celular", j.celular, "rut", j.rut,
                "fbid", j.fbid == null ? "" : j.fbid, "acepto_bases", "1");
    }

    static String registro(Map<String, String> p, boolean facebook) {
        String email = p.getOrDefault("email", "").trim().toLowerCase();
        String fbid = p.getOrDefault("fbid", "").trim();
        if (email.isEmpty() || (facebook ? fbid.isEmpty() : p.getOrDefault("password", "").isEmpty())) {
            return json("estado", "0", "mensajeErr", "Faltan datos para el registro.");
        }
        for (Jugador j : jugadores.values()) {
            if (j.email.equals(email)) {
                return json("estado", "0", "mensajeErr", "El correo ya está registrado.");
            }
            if (facebook && fbid.equals(j.fbid)) {
                return json("estado", "0", "mensajeErr", "La cuenta de Facebook ya está registrada.");
            }
        }
        Jugador j = new Jugador();
        j.id = jugadores.size() + 1;
        j.nombre = p.get("nombre");
        j.email = email;
        j.celular = p.get("celular");
        j.rut = p.get("rut");
        j.password = facebook ? null : p.get("password");
        j.fbid = facebook ? fbid : null;
        j.token = tokenValido(p.get("token"));
        jugadores.put(j.id, j);
        return json("estado", "1", "mensajeErr", "Registro exitoso. ¡Bienvenido al concurso!");
    }

    static String actualizarToken(Map<String, String> p) {
        Jugador j = conSesion(p);
        if (j == null || tokenValido(p.get("token")) == null) {
            return json("estado", "0", "mensajeErr", "Sesión inválida.");
        }
        j.token = tokenValido(p.get("token"));
        return json("estado", "1", "mensajeErr", "Token actualizado.");
    }

    static String tokenValido(String token) {
        return token == null || token.isBlank() || token.trim().equals("0") ? null : token.trim();
    }

    static String juegosDisponibles(Map<String, String> p) {
        Jugador j = conSesion(p);
        if (j == null) {
            return sesionInvalida();
        }
        List<String> datos = new ArrayList<>();
        for (Partido m : partidos.values()) {
            if (m.final1 == null) {
                int[] a = j.apuestas.get(m.id);
                datos.add(json("id_partido", "" + m.id, "grupo", m.grupo, "pais1", m.pais1, "pais2", m.pais2,
                        "result1", a == null ? "-" : "" + a[0], "result2", a == null ? "-" : "" + a[1],
                        "fecha_partido", m.fecha, "ciudad", m.ciudad, "estadio", m.estadio,
                        "nro_fecha", "" + m.nroFecha, "Apostado", a == null ? "NOK" : "OK",
                        "bandera1", m.bandera1, "bandera2", m.bandera2));
            }
        }
        return conDatos(datos);
    }

    static String ingresaResultado(Map<String, String> p) {
        Jugador j = conSesion(p);
        if (j == null) {
            return sesionInvalida();
        }
        Partido m = partidos.get(entero(p.get("idpartido")));
        Integer r1 = entero(p.get("resultado1")), r2 = entero(p.get("resultado2"));
        String mensaje;
        if (m == null || r1 == null || r2 == null || r1 < 0 || r2 < 0) {
            mensaje = "Resultado no válido.";
        } else if (m.final1 != null) {
            mensaje = "El partido ya se jugó: no se registró tu resultado.";
        } else {
            j.apuestas.put(m.id, new int[] {r1, r2});
            mensaje = "Tu resultado " + m.pais1 + " " + r1 + " - " + r2 + " " + m.pais2 + " fue registrado.";
        }
        return json("estado", "1", "Mensaje", mensaje);
    }

    static String ultimaFecha(Map<String, String> p) {
        Jugador j = conSesion(p);
        if (j == null) {
            return sesionInvalida();
        }
        List<String> datos = new ArrayList<>();
        int fecha = ultimaFechaJugada();
        for (Partido m : partidos.values()) {
            if (m.final1 != null && m.nroFecha == fecha) {
                int[] a = j.apuestas.get(m.id);
                datos.add(json("id_partido", "" + m.id, "grupo", m.grupo, "pais1", m.pais1, "pais2", m.pais2,
                        "resultadoFinal1", "" + m.final1, "resultadoFinal2", "" + m.final2,
                        "result1", a == null ? "-" : "" + a[0], "result2", a == null ? "-" : "" + a[1],
                        "nro_fecha", "" + m.nroFecha, "Puntaje", "" + puntos(a, m),
                        "bandera1", m.bandera1, "bandera2", m.bandera2));
            }
        }
        return conDatos(datos);
    }

    static String detallePuntaje(Map<String, String> p) {
        Jugador j = conSesion(p);
        if (j == null) {
            return sesionInvalida();
        }
        return conDatos(List.of(json("PuntajeActual", "" + puntosFecha(j, 0),
                "PuntajeFecha", "" + puntosFecha(j, ultimaFechaJugada()))));
    }

    static String ranking(Map<String, String> p) {
        Jugador yo = conSesion(p);
        if (yo == null) {
            return sesionInvalida();
        }
        List<Jugador> orden = new ArrayList<>(jugadores.values());
        orden.sort(Comparator.comparingInt((Jugador j) -> -puntosFecha(j, 0)).thenComparingInt(j -> j.id));
        int ultima = (orden.size() + POR_PAGINA - 1) / POR_PAGINA;
        Integer pedida = entero(p.get("pagina"));
        int pagina = pedida == null || pedida <= 0 ? orden.indexOf(yo) / POR_PAGINA + 1 : Math.min(pedida, ultima);
        List<String> datos = new ArrayList<>();
        for (int i = (pagina - 1) * POR_PAGINA; i < Math.min(orden.size(), pagina * POR_PAGINA); i++) {
            Jugador j = orden.get(i);
            datos.add(json("id", "" + (i + 1), "posicion", "" + (i + 1), "Nombre", j.nombre, "id_usuario", "" + j.id,
                    "pintar", j == yo ? "SI" : "NO", "paginaActual", "" + pagina, "UltimaPagina", "" + ultima));
        }
        return conDatos(datos);
    }

    // best player of each round with a final score, oldest round first
    static String listadoGanadores(Map<String, String> p) {
        boolean valida = false;
        for (Jugador j : jugadores.values()) {
            valida |= j.session != null && j.session.equals(p.get("session"));
        }
        if (!valida) {
            return sesionInvalida();
        }
        List<String> datos = new ArrayList<>();
        for (int fecha = 1; fecha <= ultimaFechaJugada(); fecha++) {
            Jugador mejor = null;
            boolean jugada = false;
            for (Partido m : partidos.values()) {
                jugada |= m.nroFecha == fecha && m.final1 != null;
            }
            for (Jugador j : jugadores.values()) {
                if (mejor == null || puntosFecha(j, fecha) > puntosFecha(mejor, fecha)) {
                    mejor = j;
                }
            }
            if (jugada && mejor != null) {
                datos.add(json("ganador", mejor.nombre, "fecha", "Fecha " + fecha, "puntos", "" + puntosFecha(mejor, fecha)));
            }
        }
        return conDatos(datos);
    }

    static String resultadoFinal(Map<String, String> p) {
        Partido m = partidos.get(entero(p.get("id_partido")));
        Integer r1 = entero(p.get("resultado1")), r2 = entero(p.get("resultado2"));
        if (m == null || r1 == null || r2 == null) {
            return json("estado", "0");
        }
        m.final1 = r1;
        m.final2 = r2;
        return json("estado", "1");
    }

    // ---- rules

    // 3 points for the exact score, 1 for the right outcome (win, draw or loss), 0 otherwise
    static int puntos(int[] apuesta, Partido m) {
        if (apuesta == null || m.final1 == null) {
            return 0;
        }
        if (apuesta[0] == m.final1 && apuesta[1] == m.final2) {
            return 3;
        }
        return Integer.signum(apuesta[0] - apuesta[1]) == Integer.signum(m.final1 - m.final2) ? 1 : 0;
    }

    // points in one round; round 0 means all rounds
    static int puntosFecha(Jugador j, int fecha) {
        int total = 0;
        for (Partido m : partidos.values()) {
            if (fecha == 0 || m.nroFecha == fecha) {
                total += puntos(j.apuestas.get(m.id), m);
            }
        }
        return total;
    }

    static int ultimaFechaJugada() {
        int fecha = 0;
        for (Partido m : partidos.values()) {
            if (m.final1 != null) {
                fecha = Math.max(fecha, m.nroFecha);
            }
        }
        return fecha;
    }

    // the player named by id_usuario, when session is that player's current session
    static Jugador conSesion(Map<String, String> p) {
        Integer id = entero(p.get("id_usuario"));
        Jugador j = id == null ? null : jugadores.get(id);
        return j != null && j.session != null && j.session.equals(p.get("session")) ? j : null;
    }

    static Integer entero(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- JSON

    static String sesionInvalida() {
        return json("estado", "0", "mensajeErr", "Sesión inválida.");
    }

    static String conDatos(List<String> datos) {
        return "{\"estado\":\"1\",\"datos\":[" + String.join(",", datos) + "]}";
    }

    static String json(String... claveValor) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < claveValor.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(texto(claveValor[i])).append(':')
                    .append(texto(claveValor[i + 1] == null ? "" : claveValor[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String texto(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
