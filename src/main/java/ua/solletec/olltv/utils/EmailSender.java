package ua.solletec.olltv.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import ua.solletec.olltv.ui.common.Constants;

/**
 * Sends a plain-text mail through the SMTP host in Constants. With a non-empty password it switches
 * to TLS with STARTTLS and logs in with AUTH LOGIN first. Blocks on the network, so it is called from a background thread; a
 * refused step throws IOException.
 */
public class EmailSender {
    private static final int TIMEOUT_MS = 15000;

    private final String user;
    private final String password;

    public EmailSender(String user, String password) {
        this.user = user.trim();
        this.password = password;
    }

    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(Constants.SMTP_HOST, Integer.parseInt(Constants.SMTP_PORT)), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            expect(in, 220);
            command(out, in, "HELO localhost", 250);
            if (password != null && !password.isEmpty()) {
                command(out, in, "STARTTLS", 220);
                SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                        .createSocket(socket, Constants.SMTP_HOST, socket.getPort(), true);
                socket = tls;
                tls.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(Constants.SMTP_HOST, tls.getSession())) {
                    throw new IOException("SMTP: certificate does not match host");
                }
                in = new BufferedReader(new InputStreamReader(tls.getInputStream(), StandardCharsets.UTF_8));
                out = new OutputStreamWriter(tls.getOutputStream(), StandardCharsets.UTF_8);
                command(out, in, "HELO localhost", 250);
                command(out, in, "AUTH LOGIN", 334);
                command(out, in, base64(user), 334);
                command(out, in, base64(password), 235);
            }
            command(out, in, "MAIL FROM:<" + sender.trim() + ">", 250);
            for (String recipient : recipients.split(",")) {
                command(out, in, "RCPT TO:<" + recipient.trim() + ">", 250);
            }
            command(out, in, "DATA", 354);
            StringBuilder message = new StringBuilder()
                    .append("From: ").append(sender.trim()).append("\r\n")
                    .append("To: ").append(recipients.trim()).append("\r\n")
                    .append("Subject: ").append(subject).append("\r\n")
                    .append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
            for (String line : body.split("\r?\n")) {
                message.append(line.startsWith(".") ? "." + line : line).append("\r\n");
            }
            out.write(message.toString());
            command(out, in, ".", 250);
            command(out, in, "QUIT", 221);
        } finally {
            socket.close();
        }
    }

    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static void command(Writer out, BufferedReader in, String line, int expectedCode) throws IOException {
        out.write(line + "\r\n");
        out.flush();
        expect(in, expectedCode);
    }

    private static void expect(BufferedReader in, int expectedCode) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) throw new IOException("SMTP connection closed");
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(expectedCode))) {
            throw new IOException("SMTP: expected " + expectedCode + ", got " + line);
        }
    }
}
