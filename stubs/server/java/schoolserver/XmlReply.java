/*
 * Part of the school server's stand-in (see SchoolServer): builds the XML replies the app parses,
 * a root element whose property attribute gives the status, with escaped text.
 */
package schoolserver;

public class XmlReply {

    private final String root;
    private final String property;
    private final StringBuilder body = new StringBuilder();

    public XmlReply(String root, String property) {
        this.root = root;
        this.property = property;
    }

    /** The reply root with SYSTEM_ERROR and the error text. */
    public static String error(String root, String text) {
        return new XmlReply(root, "SYSTEM_ERROR").add("ErrDescribe", text).toString();
    }

    /** Adds a leaf element holding the value as text ("" for null). */
    public XmlReply add(String name, Object value) {
        body.append('<').append(name).append('>');
        body.append(escape(value == null ? "" : value.toString()));
        body.append("</").append(name).append(">\n");
        return this;
    }

    /** Opens an element with attributes given as name, value, name, value... */
    public XmlReply open(String name, String... attributes) {
        body.append('<').append(name);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            body.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1]))
                    .append('"');
        }
        body.append(">\n");
        return this;
    }

    public XmlReply close(String name) {
        body.append("</").append(name).append(">\n");
        return this;
    }

    @Override
    public String toString() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + root + " property=\""
                + escape(property) + "\">\n" + body + "</" + root + ">\n";
    }

    public static String escape(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&apos;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
