/*
 * Part of the school server's stand-in (see SchoolServer): one request, with its path and its
 * form fields from the query string and an application/x-www-form-urlencoded UTF-8 body.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public final String path;
    public final String contentType;
    /** The raw body, for multipart uploads. */
    public final byte[] body;
    /** The logged-in user's id, on paths registered with SchoolServer.sessionRoute. */
    public String userId;

    private final Map<String, String> form = new HashMap<String, String>();

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        body = readAll(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery());
        if (contentType == null
                || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, "ISO-8859-1"));
        }
    }

    /** The field's value: "" when sent without a value, null when not sent. */
    public String get(String name) {
        return form.get(name);
    }

    private void parse(String encoded) throws IOException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
