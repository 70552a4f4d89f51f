/*
 * Stand-in for an SMTP mail server, for trying out mail on this machine: it accepts every
 * message on the given port (default 2525) and prints its envelope and text to standard output.
 * It delivers nothing. Run: java stubs/SmtpStub.java [port]
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Each accepted connection runs serve on its own thread, which answers commands line by line and
 * prints each finished message while holding the lock on standard output.
 */
public class SmtpStub {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("SMTP stand-in listening on port " + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1), true)) {
            reply(out, "220 localhost SMTP stand-in");
            StringBuilder envelope = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.toUpperCase();
                if (command.startsWith("EHLO") || command.startsWith("HELO")) {
                    reply(out, "250 localhost");
                } else if (command.startsWith("MAIL FROM:") || command.startsWith("RCPT TO:")) {
                    envelope.append(line).append('\n');
                    reply(out, "250 OK");
                } else if (command.equals("DATA")) {
                    // DATA is accepted even when no MAIL FROM or RCPT TO came first, where a real
                    // SMTP server answers 503, and recipients are never checked.
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        data.append(line.startsWith("..") ? line.substring(1) : line).append('\n');
                    }
                    synchronized (System.out) {
                        System.out.println("=== message received ===");
                        System.out.print(envelope);
                        System.out.print(data);
                        System.out.println("=== end of message ===");
                    }
                    envelope.setLength(0);
                    reply(out, "250 OK: queued");
                } else if (command.equals("RSET")) {
                    envelope.setLength(0);
                    reply(out, "250 OK");
                } else if (command.equals("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else if (command.equals("NOOP")) {
                    reply(out, "250 OK");
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (Exception e) {
            System.err.println("SMTP stand-in: " + e);
        }
    }

    private static void reply(PrintWriter out, String line) {
        out.print(line + "\r\n");
        out.flush();
    }
}
