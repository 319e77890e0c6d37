/*
 * Stand-in for the vendor's servers, which this build cannot reach: the HTTP part that AppServer
 * and VendorServer share. A local HTTP server on 127.0.0.1 with an ephemeral port, built on the
 * JDK's com.sun.net.httpserver, with the request and answer plumbing the servers share. The
 * encrypted answers go through Security.ecrypt, as the vendor's servers answer.
 */
package com.jallaren.server;

import com.jallaren.antivirus.Security;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

abstract class LocalHttpServer {
    /** One path's handling. */
    interface Route {
        void handle(HttpExchange exchange) throws IOException;
    }

    private final HttpServer server;
    /** http://127.0.0.1:port */
    protected final String base;

    protected LocalHttpServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    protected final void route(String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                route.handle(exchange);
            }
        });
    }

    protected final void serve() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    protected static void sendEncrypted(HttpExchange exchange, String xml) throws IOException {
        String full = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml;
        send(exchange, 200, Security.ecrypt(full.getBytes(StandardCharsets.UTF_8)));
    }

    protected static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    protected static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The request's XML document (decrypted through Security.decrypt when encrypted); null when it
     * does not parse, and then the request is answered 400.
     */
    protected static Document readRequest(HttpExchange exchange, boolean encrypted) throws IOException {
        byte[] body = readBody(exchange);
        Document doc = parse(encrypted ? Security.decrypt(body) : body);
        if (doc == null) {
            send(exchange, 400, new byte[0]);
        }
        return doc;
    }

    /** The XML document, or null when it does not parse. */
    protected static Document parse(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            return null;
        }
    }

    /** The trimmed text of the first element named tag, or null. */
    protected static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
