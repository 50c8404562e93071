/*
 * Part of the school server's stand-in (see SchoolServer): one request, with its path and its
 * form fields from the query string and an application/x-www-form-urlencoded UTF-8 body, or the
 * parts of a multipart/form-data body (text parts are form fields too).
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    public final String path;
    public final String contentType;
    /** The raw body, for multipart uploads. */
    public final byte[] body;
    /** The logged-in user's id, on paths registered with SchoolServer.sessionRoute. */
    public String userId;

    private final Map<String, String> form = new HashMap<String, String>();
    private final Map<String, byte[]> parts = new HashMap<String, byte[]>();

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        body = readAll(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery());
        if (contentType == null
                || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, "ISO-8859-1"));
        } else {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (contentType.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
                parseMultipart("--" + boundary.group(1));
            }
        }
    }

    /** The field's value: "" when sent without a value, null when not sent. */
    public String get(String name) {
        return form.get(name);
    }

    /** The content of a multipart body's part, null when not sent. */
    public byte[] part(String name) {
        return parts.get(name);
    }

    /** Splits the body on the outer delimiter only; a part's own Content-Type is not followed. */
    private void parseMultipart(String delimiter) throws IOException {
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (headersEnd < 0 || end < 0) {
                return;
            }
            String headers = text.substring(start + delimiter.length(), headersEnd);
            byte[] content = text.substring(headersEnd + 4, end).getBytes("ISO-8859-1");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), content);
                if (!headers.contains("filename=")) {
                    form.put(name.group(1), new String(content, "UTF-8"));
                }
            }
            start = end + 2;
        }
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
