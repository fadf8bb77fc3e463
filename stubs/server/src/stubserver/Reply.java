// Stand-in for the brokers' listing server: one reply, written as the single XML element the
// client parses (attributes r and t, the user message as its text, child elements per type).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    private final String text;
    private final Map<String, String> attrs = new LinkedHashMap<>();
    private final StringBuilder children = new StringBuilder();

    Reply(String r, String type, String text) {
        this.text = text;
        attrs.put("r", r);
        attrs.put("t", type);
    }

    Reply attr(String name, Object value) {
        attrs.put(name, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** Adds a child element; nameValues alternates attribute names and values. */
    Reply child(String name, String... nameValues) {
        children.append('<').append(name);
        for (int i = 0; i + 1 < nameValues.length; i += 2) attribute(children, nameValues[i], nameValues[i + 1]);
        children.append("/>");
        return this;
    }

    String xml() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<res");
        attrs.forEach((k, v) -> attribute(b, k, v));
        return b.append('>').append(escape(text == null ? "" : text)).append(children).append("</res>").toString();
    }

    private static void attribute(StringBuilder b, String name, String value) {
        b.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value)).append('"');
    }

    /** Escapes markup and line breaks; drops characters XML 1.0 cannot hold. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                case '\'' -> b.append("&apos;");
                case '\n', '\r', '\t' -> b.append("&#").append((int) c).append(';');
                default -> {
                    if (c >= 0x20 && c != 0xFFFE && c != 0xFFFF) b.append(c);
                }
            }
        }
        return b.toString();
    }
}
