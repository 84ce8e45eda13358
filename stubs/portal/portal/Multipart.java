/*
 * Stand-in for the app's server ("the portal"), written for this project: the multipart/form-data
 * reader used by Portal. Test code only; never shipped in the app.
 */
package portal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Splits a multipart/form-data body into its parts (name, filename, content type and bytes). */
final class Multipart {

    /** One part of the body; filename is null for plain form fields. */
    static final class Parte {
        String nome;
        String arquivo;
        String tipo;
        byte[] bytes;

        String texto() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** The boundary named in a Content-Type header, or null when there is none. */
    static String boundary(String contentType) {
        if (contentType == null) return null;
        for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = t.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return null;
    }

    static List<Parte> ler(byte[] corpo, String boundary) {
        List<Parte> partes = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(corpo, delim, 0);
        while (pos >= 0) {
            int inicio = pos + delim.length;
            // "--" right after the delimiter closes the body.
            if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-') break;
            inicio = pularLinha(corpo, inicio);
            int fimCabecalho = indexOf(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            if (fimCabecalho < 0) break;
            String cabecalho = new String(corpo, inicio, fimCabecalho - inicio, StandardCharsets.UTF_8);
            int inicioDados = fimCabecalho + 4;
            int proximo = indexOf(corpo, delim, inicioDados);
            if (proximo < 0) break;
            int fimDados = proximo;
            // The CRLF before the next delimiter belongs to the delimiter.
            if (fimDados >= 2 && corpo[fimDados - 2] == '\r' && corpo[fimDados - 1] == '\n') fimDados -= 2;
            Parte parte = new Parte();
            for (String linha : cabecalho.split("\r\n")) {
                int dp = linha.indexOf(':');
                if (dp < 0) continue;
                String chave = linha.substring(0, dp).trim().toLowerCase(Locale.ROOT);
                String valor = linha.substring(dp + 1).trim();
                if (chave.equals("content-disposition")) {
                    parte.nome = parametro(valor, "name");
                    parte.arquivo = parametro(valor, "filename");
                } else if (chave.equals("content-type")) {
                    parte.tipo = valor;
                }
            }
            parte.bytes = Arrays.copyOfRange(corpo, inicioDados, Math.max(inicioDados, fimDados));
            partes.add(parte);
            pos = proximo;
        }
        return partes;
    }

    /** The value of name="..." in a Content-Disposition header (not matching filename for name). */
    private static String parametro(String disposicao, String nome) {
        for (String p : disposicao.split(";")) {
            String t = p.trim();
            int igual = t.indexOf('=');
            if (igual < 0) continue;
            if (!t.substring(0, igual).trim().equalsIgnoreCase(nome)) continue;
            String v = t.substring(igual + 1).trim();
            if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) v = v.substring(1, v.length() - 1);
            // OkHttp escapes quotes and line breaks in names as %22, %0D and %0A.
            return v.replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
        }
        return null;
    }

    private static int pularLinha(byte[] b, int i) {
        while (i < b.length && (b[i] == ' ' || b[i] == '\t')) i++;
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        if (i < b.length && b[i] == '\n') return i + 1;
        return i;
    }

    private static int indexOf(byte[] b, byte[] alvo, int de) {
        outer:
        for (int i = Math.max(0, de); i <= b.length - alvo.length; i++) {
            for (int j = 0; j < alvo.length; j++) {
                if (b[i + j] != alvo[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
