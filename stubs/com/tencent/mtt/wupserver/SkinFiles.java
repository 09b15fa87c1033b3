package com.tencent.mtt.wupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the WUP server stand-in: stands in for the app's skin download server. It answers
 * /skin/NAME.qbs with the plainest skin package the skin loader reads (a zip holding only
 * "skin.properties" with name=NAME); any other path gets 404.
 */
public class SkinFiles implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/skin/".length());
        if (!file.endsWith(".qbs") || file.length() == 4) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("skin.properties"));
        zip.write(("name=" + file.substring(0, file.length() - 4) + "\n").getBytes("UTF-8"));
        zip.close();
        byte[] body = bytes.toByteArray();
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
