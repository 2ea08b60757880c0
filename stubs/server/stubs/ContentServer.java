package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls (content.example and ads.example, which stubs/hosts points
 * at 127.0.0.1): the theme catalogue, the sticker list for a posted gdid, the pictures they name,
 * and the ad ids for a posted package. It answers from the data files in stubs/data, over HTTP on
 * port 80 and HTTPS on port 443 with the certificate in stubs/tls.p12, which the tests trust; the ad
 * ids only over HTTPS.
 */
public final class ContentServer {
  private static final File DATA = new File("stubs/data");
  private static HttpServer server;
  private static HttpsServer secure;

  public static synchronized void start() throws IOException {
    if (server != null) {
      return;
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    secure = https();
    for (HttpServer s : new HttpServer[] {server, secure}) {
      s.createContext("/shayari/themes", ex -> reply(ex, new File(DATA, "themes.json"), "{}"));
      s.createContext("/stickers", ex -> reply(ex,
          new File(DATA, "stickers/" + form(ex).get("gdid") + ".json"), "{\"datastatus\":\"no data\"}"));
      s.createContext("/images/", ex -> reply(ex,
          new File(DATA, "images/" + new File(ex.getRequestURI().getPath()).getName()), null));
      s.start();
    }
    secure.createContext("/apps/adIds", ex -> reply(ex,
        new File(DATA, "adids/" + form(ex).get("package") + ".json"), "{}"));
  }

  /** An HTTPS server on 127.0.0.1:443 that shows the certificate in stubs/tls.p12. */
  public static HttpsServer https() throws IOException {
    try (InputStream in = new FileInputStream("stubs/tls.p12")) {
      KeyStore keys = KeyStore.getInstance("PKCS12");
      keys.load(in, "stubpass".toCharArray());
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      factory.init(keys, "stubpass".toCharArray());
      SSLContext tls = SSLContext.getInstance("TLS");
      tls.init(factory.getKeyManagers(), null, null);
      HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
      https.setHttpsConfigurator(new HttpsConfigurator(tls));
      return https;
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      secure.stop(0);
      server = null;
    }
  }

  private static Map<String, String> form(HttpExchange ex) throws IOException {
    Map<String, String> form = new HashMap<>();
    try (InputStream in = ex.getRequestBody()) {
      for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
        String[] kv = pair.split("=", 2);
        if (kv.length == 2) {
          form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
      }
    }
    return form;
  }

  /** The file, or the fallback text when there is no such file (404 when there is no fallback). */
  private static void reply(HttpExchange ex, File file, String fallback) throws IOException {
    byte[] body;
    int status = 200;
    if (file.isFile()) {
      body = Files.readAllBytes(file.toPath());
    } else if (fallback != null) {
      body = fallback.getBytes(StandardCharsets.UTF_8);
    } else {
      status = 404;
      body = new byte[0];
    }
    String name = file.getName();
    ex.getResponseHeaders().set("Content-Type",
        name.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
