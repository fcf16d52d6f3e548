/*
 * Writes maps, lists and other values as JSON text, and reads flat JSON objects back into string
 * maps by walking the input with a shared one-element position array. Unlike standard JSON,
 * write() emits every leaf as a quoted string, with null written as "". parseFlat() returns every
 * value as a string and turns a bare null into "".
 */
package com.qualalio.gongyiguo.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's own servers (see ApiServer): the little JSON they need.
 * write() turns maps, lists and strings into JSON text (non-ASCII as \\uXXXX, so any charset
 * reads it); parseFlat() reads the flat objects the app's socket client sends.
 */
final class Json {
    private Json() {
    }

    /** JSON text of o; with br, newlines in strings become the socket protocol's "<BR>". */
    static String write(Object o, boolean br) {
        StringBuilder sb = new StringBuilder();
        write(sb, o, br);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o, boolean br) {
        if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Object e : ((Map<?, ?>) o).entrySet()) {
                Map.Entry<?, ?> en = (Map.Entry<?, ?>) e;
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, String.valueOf(en.getKey()), br);
                sb.append(':');
                write(sb, en.getValue(), br);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            List<?> l = (List<?>) o;
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, l.get(i), br);
            }
            sb.append(']');
        } else {
            String s = o == null ? "" : o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c == '\n') {
                    sb.append(br ? "<BR>" : "\\n");
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** Reads {"k":"v","n":1,...}: every value as a string; nested values are not expected. */
    static Map<String, String> parseFlat(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        int[] pos = {s.indexOf('{') + 1};
        while (true) {
            skip(s, pos, ", \t\r\n");
            if (pos[0] >= s.length() || s.charAt(pos[0]) == '}') {
                return m;
            }
            String key = value(s, pos);
            skip(s, pos, " \t\r\n:");
            m.put(key, value(s, pos));
        }
    }

    private static void skip(String s, int[] pos, String chars) {
        while (pos[0] < s.length() && chars.indexOf(s.charAt(pos[0])) >= 0) {
            pos[0]++;
        }
    }

    private static String value(String s, int[] pos) {
        StringBuilder sb = new StringBuilder();
        int i = pos[0];
        if (i < s.length() && s.charAt(i) == '"') {
            for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\' && i + 1 < s.length()) {
                    c = s.charAt(++i);
                    if (c == 'u' && i + 4 < s.length()) {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    } else if (c == 'r') {
                        c = '\r';
                    }
                }
                sb.append(c);
            }
            pos[0] = i + 1;
            return sb.toString();
        }
        for (; i < s.length() && ",}".indexOf(s.charAt(i)) < 0; i++) {
            sb.append(s.charAt(i));
        }
        pos[0] = i;
        String t = sb.toString().trim();
        return t.equals("null") ? "" : t;
    }
}
