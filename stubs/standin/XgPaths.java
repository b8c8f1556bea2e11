/* Stand-in server paths of one area (see StandInServer). */
package standin;

import com.sun.net.httpserver.HttpServer;

final class XgPaths {
    private XgPaths() {
    }

    static void register(HttpServer s) {
    }
}
