package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens a picture URL over HTTP for ImageCache.
 */
public final class HttpOpener {

    /**
     * GETs url asking for the given mime type and returns the body. Any answer other than 200
     * throws, so the caller caches nothing.
     */
    public static DataInputStream openStream(String url, String mime) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        connection.setRequestMethod(HttpConnection.GET);
        connection.setRequestProperty("Accept", mime);
        if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
            connection.close();
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        return connection.openDataInputStream();
    }

    static public void cinitclone() {
    }

    static public void clears() {
    }

    static {
        Static.regClass(22);
        cinitclone();
    }
}
