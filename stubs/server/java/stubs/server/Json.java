/*
 * Stand-in for the company's Genesis server (and its cloud directory and chat service): the small
 * JSON reader/writer the stand-in uses for request bodies and replies, so it needs nothing beyond
 * the JDK and H2. Objects are LinkedHashMap<String, Object>, arrays List<Object>, numbers
 * BigDecimal when read.
 */
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single cursor, pos, walks the text: parse builds one reader, value skips whitespace and picks
 * a branch from the next character, nested objects and arrays recurse through value, and parse
 * then rejects anything but whitespace after the first value. Writing is static and recursive.
 * BigDecimal is printed in plain notation with trailing zeros stripped, so 1.50 and 1.5E+2 become
 * 1.5 and 150. Map keys, and values that are not maps, lists, numbers or booleans, are quoted from
 * String.valueOf.
 */
final class Json {

    private final String text;
    private int pos;

    private Json(String text) {
        this.text = text;
    }

    /** Parses a JSON text; an empty or blank text gives null. */
    static Object parse(String text) {
        if (text == null || text.isBlank()) return null;
        Json p = new Json(text);
        Object v = p.value();
        p.skip();
        if (p.pos != text.length()) throw new IllegalArgumentException("Trailing text at " + p.pos);
        return v;
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private Object value() {
        skip();
        if (pos >= text.length()) throw new IllegalArgumentException("Unexpected end of JSON");
        char c = text.charAt(pos);
        switch (c) {
            case '{': {
                pos++;
                Map<String, Object> m = new LinkedHashMap<>();
                skip();
                if (text.charAt(pos) == '}') { pos++; return m; }
                while (true) {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                    if (text.charAt(pos) == ',') { pos++; continue; }
                    expect('}');
                    return m;
                }
            }
            case '[': {
                pos++;
                List<Object> l = new ArrayList<>();
                skip();
                if (text.charAt(pos) == ']') { pos++; return l; }
                while (true) {
                    l.add(value());
                    skip();
                    if (text.charAt(pos) == ',') { pos++; continue; }
                    expect(']');
                    return l;
                }
            }
            case '"':
                return string();
            default:
                if (text.startsWith("true", pos)) { pos += 4; return Boolean.TRUE; }
                if (text.startsWith("false", pos)) { pos += 5; return Boolean.FALSE; }
                if (text.startsWith("null", pos)) { pos += 4; return null; }
                int s = pos;
                while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
                if (s == pos) throw new IllegalArgumentException("Bad JSON at " + s);
                return new BigDecimal(text.substring(s, pos));
        }
    }

    private void expect(char c) {
        if (pos >= text.length() || text.charAt(pos) != c)
            throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
        pos++;
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = text.charAt(pos++);
            if (c == '"') return sb.toString();
            if (c != '\\') { sb.append(c); continue; }
            char e = text.charAt(pos++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                default: sb.append(e);
            }
        }
    }

    /** Writes maps, lists, strings, numbers and booleans; null is written as "". */
    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("\"\"");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof BigDecimal) {
            sb.append(((BigDecimal) v).stripTrailingZeros().toPlainString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            quote(sb, String.valueOf(v));
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
