// The stand-in's dictionary download host (see StandInServer): the download manager page and each
// dictionary's data file, built from stubs/data/offline_en.tsv (word, definition, synonyms,
// Spanish translation) in the layout OfflineDict reads, gzipped and scrambled as Utils.cryptE and
// Utils.cryptI undo.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class Downloads {
    private final List<String[]> words = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    Downloads() throws IOException {
        for (String line : StandInServer.readData("offline_en.tsv").split("\n"))
            if (!line.trim().isEmpty()) words.add(line.split("\t", -1));
        files.put("en/idx/000", index());
        files.put("en/def/000", definitions());
        files.put("en/tho/000", synonyms());
        files.put("en/tra/000", translations());
        files.put("en/trs/es/000", spanish());
    }

    static void xorStream(byte[] data, int seed) {
        int x = seed;
        for (int i = 0; i < data.length; i++) {
            x = x * 1103515245 + 12345;
            data[i] ^= (byte) (x >>> 16);
        }
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }

    /** What the app downloads: gzipped, then scrambled with the download key. */
    static byte[] pack(byte[] data) throws IOException {
        byte[] z = gzip(data);
        xorStream(z, 0x5EED1234);
        return z;
    }

    /** A stored blob: gzipped, then scrambled with the blob key. */
    static byte[] blob(byte[] data) throws IOException {
        byte[] z = gzip(data);
        xorStream(z, 0x1F0BA5E);
        return z;
    }

    private interface Rows {
        void write(DataOutputStream out) throws IOException;
    }

    /** One table section: table number, row count, rows. */
    private static byte[] section(int table, int rows, Rows writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(table);
        out.writeInt(rows);
        writer.write(out);
        return bytes.toByteArray();
    }

    private static void string(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    /** Word ids are their line numbers; the flag has a bit per dictionary that has the word. */
    private byte[] index() throws IOException {
        return section(0, words.size(), out -> {
            for (int i = 0; i < words.size(); i++) {
                String[] w = words.get(i);
                out.writeInt(i);
                string(out, w[0].getBytes(StandardCharsets.UTF_8));
                out.writeByte(1 | (w[2].isEmpty() ? 0 : 2) | (w[3].isEmpty() ? 0 : 4 | 8));
                out.writeByte(0);
            }
        });
    }

    /** Definitions 64 to a blob: 65 offsets, then the ISO-8859-1 texts. */
    private byte[] definitions() throws IOException {
        int groups = (words.size() + 63) / 64;
        return section(0, groups, out -> {
            for (int g = 0; g < groups; g++) {
                ByteArrayOutputStream texts = new ByteArrayOutputStream();
                ByteArrayOutputStream group = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(group);
                for (int k = 0; k < 64; k++) {
                    d.writeInt(texts.size());
                    int id = g * 64 + k;
                    if (id < words.size()) {
                        String[] w = words.get(id);
                        texts.write(("<b>" + w[0] + "</b> " + w[1]).getBytes(StandardCharsets.ISO_8859_1));
                    }
                }
                d.writeInt(texts.size());
                d.write(texts.toByteArray());
                out.writeInt(g);
                string(out, blob(group.toByteArray()));
            }
        });
    }

    private byte[] synonyms() throws IOException {
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < words.size(); i++)
            for (String s : words.get(i)[2].split(",\\s*")) if (!s.isEmpty()) rows.add(new Object[]{i, s});
        return section(0, rows.size(), out -> {
            for (Object[] r : rows) {
                out.writeInt((Integer) r[0]);
                string(out, ((String) r[1]).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private List<Integer> translated() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) if (!words.get(i)[3].isEmpty()) ids.add(i);
        return ids;
    }

    /** The translations entry of a word: its headword; the languages' words follow the span. */
    private byte[] translations() throws IOException {
        List<Integer> ids = translated();
        return section(0, ids.size(), out -> {
            for (int id : ids) {
                out.writeInt(id);
                out.writeInt(id);
                string(out, blob(("<span class='hw'>" + words.get(id)[0] + "</span>").getBytes(StandardCharsets.UTF_8)));
            }
        });
    }

    private byte[] spanish() throws IOException {
        List<Integer> ids = translated();
        return section(0, ids.size(), out -> {
            for (int id : ids) {
                out.writeInt(id);
                string(out, words.get(id)[3].getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private String request(String mode, String... ids) {
        StringBuilder sb = new StringBuilder("about://startOfflineDictDownload?mode=" + mode + "&dicts=");
        for (int i = 0; i < ids.length; i += 2) {
            String path = ids[i].replace('_', '/') + "/000";
            if (i > 0) sb.append(';');
            sb.append(ids[i]).append(":1:").append(packedSize(path)).append(':')
                    .append(URLEncoder.encode(ids[i + 1], StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return sb.toString().replace("&", "&amp;");
    }

    private int packedSize(String path) {
        try {
            return pack(files.get(path)).length;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manager page: each package with its install and remove links. */
    private String manager() throws IOException {
        String[][] packages = {
                {"English Dictionary", "en_idx", "English Index", "en_def", "English Definitions"},
                {"English Thesaurus", "en_tho", "English Thesaurus"},
                {"English-Spanish Translations", "en_tra", "English Translations", "en_trs_es", "Spanish"}};
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><style>BODY { color: black; }"
                + " .pkg {background:#E4EAED;}</style></head><body><h2>Offline dictionaries</h2>");
        for (String[] p : packages) {
            String[] ids = java.util.Arrays.copyOfRange(p, 1, p.length);
            long size = 0;
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < ids.length; i += 2) {
                size += packedSize(ids[i].replace('_', '/') + "/000");
                names.append(' ').append(ids[i]);
            }
            sb.append("<div class='pkg' data-ids='").append(names.toString().trim()).append("'><b>").append(p[0])
                    .append("</b> (").append(size).append(" bytes) ")
                    .append("<a class='install' href='").append(request("Install", ids)).append("'>Install</a> ")
                    .append("<a class='remove' href='").append(request("Remove", ids)).append("'>Remove</a></div>");
        }
        // The app names the installed dictionaries in the page's address (second '&' field).
        return sb.append("<p><a href='about://killOfflineDict'>Remove all</a></p><script>"
                + "var inst=(location.href.split('&')[1]||'').split(';'),d=document.getElementsByClassName('pkg');"
                + "for(var i=0;i<d.length;i++){var ids=d[i].getAttribute('data-ids').split(' '),n=0;"
                + "for(var k=0;k<ids.length;k++)if(inst.indexOf(ids[k])>=0)n++;"
                + "d[i].querySelector('.install').style.display=n==ids.length?'none':'';"
                + "d[i].querySelector('.remove').style.display=n==0?'none':'';}</script></body></html>").toString();
    }

    void register(StandInServer s) {
        s.on("app.downloads.example", "/GetDictData.ashx", r -> {
            String fn = r.param("fn");
            if ("manager.html".equals(fn)) return new StandInServer.Response(200, "application/octet-stream",
                    pack(manager().getBytes(StandardCharsets.UTF_8)));
            byte[] file = files.get(fn);
            return file == null ? null : new StandInServer.Response(200, "application/octet-stream", pack(file));
        });
    }
}
