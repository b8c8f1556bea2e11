/*
 * Stand-in server paths of the shell (see StandInServer): the version record appdb.json that
 * GetAppDbState fetches, and the APKs it names.
 * - GET  /az/appdb.json: {"<channel>": {"appbin","appfup","md5","size","download_url"}, ...} built
 *   from the releases published so far; 404 when none is.
 * - GET  /az/<channel>-<appbin>.apk: the APK bytes of that release (md5 and size above are theirs).
 * - POST /az/publish channel=&appbin=&appfup=true|false[&apk=0 (no download_url)] publishes a
 *   release (a small zip made here); withdraw=1 removes them all.
 * At start one release is published: channel "default", appbin 1.0.1, not forced.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ShellPaths {
    private static final class Release {
        String appbin;
        boolean appfup;
        byte[] apk;
    }

    private static final Map<String, Release> RELEASES = new LinkedHashMap<>();

    private ShellPaths() {
    }

    static void register(HttpServer s) {
        publish("default", "1.0.1", false, true);
        s.createContext("/az/", ShellPaths::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (RELEASES) {
            if (path.equals("/az/publish")) {
                Map<String, String> p = StandInServer.params(ex);
                if ("1".equals(p.get("withdraw"))) {
                    RELEASES.clear();
                } else {
                    publish(p.getOrDefault("channel", "default"), p.getOrDefault("appbin", "1.0.0"),
                            Boolean.parseBoolean(p.get("appfup")), !"0".equals(p.get("apk")));
                }
                StandInServer.json(ex, "{\"releases\":" + RELEASES.size() + "}");
            } else if (path.equals("/az/appdb.json") && !RELEASES.isEmpty()) {
                StandInServer.json(ex, appdb());
            } else if (path.endsWith(".apk") && findApk(path) != null) {
                StandInServer.reply(ex, 200, "application/vnd.android.package-archive", findApk(path));
            } else {
                StandInServer.reply(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    private static JSONObject appdb() {
        try {
            JSONObject all = new JSONObject();
            for (Map.Entry<String, Release> e : RELEASES.entrySet()) {
                Release r = e.getValue();
                JSONObject o = new JSONObject().put("appbin", r.appbin).put("appfup", r.appfup);
                if (r.apk != null) {
                    o.put("md5", md5(r.apk)).put("size", r.apk.length)
                            .put("download_url", StandInServer.BASE + "/az/" + apkName(e.getKey(), r.appbin));
                }
                all.put(e.getKey(), o);
            }
            return all;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] findApk(String path) {
        for (Map.Entry<String, Release> e : RELEASES.entrySet()) {
            if (path.equals("/az/" + apkName(e.getKey(), e.getValue().appbin))) {
                return e.getValue().apk;
            }
        }
        return null;
    }

    private static String apkName(String channel, String appbin) {
        return channel + "-" + appbin + ".apk";
    }

    private static void publish(String channel, String appbin, boolean appfup, boolean withApk) {
        Release r = new Release();
        r.appbin = appbin;
        r.appfup = appfup;
        if (withApk) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("release.txt"));
                    zip.write(("channel=" + channel + "\nversionName=" + appbin + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                r.apk = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        RELEASES.put(channel, r);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
