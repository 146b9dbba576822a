/*
 * Stand-in for the SDK server (config, images, event reports); not the real server. A JDK
 * HttpServer on 127.0.0.1 serving one folder: GET /config answers the folder's config.json, any
 * other GET the file of that name, and POST /report appends the body to the folder's report.log.
 * Run: java stubs/server/com/sdkserver/SdkServer.java PORT FOLDER
 */
package com.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class SdkServer {
    private final HttpServer server;

    public SdkServer(int port, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    if ("POST".equals(exchange.getRequestMethod()) && "/report".equals(path)) {
                        byte[] body = readAll(exchange.getRequestBody());
                        synchronized (SdkServer.this) {
                            OutputStream out = new FileOutputStream(new File(folder, "report.log"), true);
                            out.write(body);
                            out.close();
                        }
                        answer(exchange, 200, new byte[0]);
                        return;
                    }
                    String name = "/config".equals(path) ? "config.json" : path.substring(1);
                    File file = new File(folder, name);
                    if ("GET".equals(exchange.getRequestMethod()) && !name.contains("..") && file.isFile()) {
                        answer(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else {
                        answer(exchange, 404, new byte[0]);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        new SdkServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("SDK server stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}
