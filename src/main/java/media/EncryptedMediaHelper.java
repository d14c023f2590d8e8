/*
 * Serves files registered through getDecryptedUrl to a local player over plain HTTP, decrypting
 * them as they stream. prepare must run first: it binds a loopback server socket on a free port
 * and starts a daemon thread that answers one connection at a time. getDecryptedUrl registers a
 * path and builds its URL. Every request uses the one cipher set by setCipher, and each successful
 * answer streams the whole file as video/mp4.
 */
package media;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Plays an encrypted video file: a small HTTP server on this device's loopback interface that
 * answers each request with the file named in the URL, if that file was handed to
 * {@link #getDecryptedUrl(String)}, decrypted with the given cipher (see
 * crypto.CryptoHelper). {@link #prepare()} starts it; {@link #getDecryptedUrl(String)} gives the
 * address a player opens.
 */
public class EncryptedMediaHelper {

    private static final String TAG = EncryptedMediaHelper.class.getSimpleName();

    private Cipher cipher;
    private ServerSocket serverSocket;
    /**
     * Only paths listed here are served; the set is synchronized because getDecryptedUrl adds from
     * the caller's thread while the server thread reads.
     */
    private final Set<String> allowedPaths = Collections.synchronizedSet(new HashSet<>());

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public void prepare() throws IOException {
        if (serverSocket != null) return;
        // Port 0 lets the system pick a free port, up to 8 connections can queue, and binding to
        // loopback means only this device can connect.
        serverSocket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "EncryptedMediaHelper");
        thread.setDaemon(true);
        thread.start();
    }

    public String getDecryptedUrl(String path) {
        allowedPaths.add(path);
        // Needs prepare to have run, because serverSocket is null before that. The path is encoded
        // as one segment, so /data/v.mp4 becomes /%2Fdata%2Fv.mp4 at the end of the URL, and
        // answer decodes it back.
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort()
                + "/" + Uri.encode(path);
    }

    private void serve() {
        // Loops until the socket closes; a failed request is logged and the next connection is
        // accepted.
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                answer(socket);
            } catch (IOException e) {
                Log.e(TAG, "request failed", e);
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        // Header lines are read and ignored up to the blank line that ends them.
        while (true) {
            String header = readLine(in);
            if (header == null || header.isEmpty()) break;
        }
        OutputStream out = socket.getOutputStream();
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        // From "GET /%2Fdata%2Fv.mp4 HTTP/1.1", the second token loses its leading slash and
        // decodes to /data/v.mp4; a request line with fewer than two tokens gives no name.
        String name = parts.length > 1 ? Uri.decode(parts[1].substring(1)) : null;
        File file = name != null && allowedPaths.contains(name) ? new File(name) : null;
        // An unregistered path, a missing file or an unset cipher gets an empty 404.
        if (file == null || !file.isFile() || cipher == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        // No Content-Length is sent; Connection: close lets the player read the body until the
        // socket closes.
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        // The lock allows only one use of the shared cipher at a time.
        synchronized (this) {
            try (InputStream plain = new CipherInputStream(new FileInputStream(file), cipher)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = plain.read(buffer)) != -1) out.write(buffer, 0, n);
            }
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.append((char) c);
        }
        // Returns null only at end of stream with nothing read; CR characters are dropped, so CRLF
        // and LF lines read alike.
        return c == -1 && line.length() == 0 ? null : line.toString();
    }
}
