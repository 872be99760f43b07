package com.sysaren.linkme.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysaren.linkme.lib.secure.ILibSecureContract;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Stand-in for the server of the log upload endpoint, which is not part of this module. It does
 * the endpoint's work on this machine: reads the multipart request, checks the signed fields by
 * the app's own rule (ILibSecureContract), keeps the zip of part mFile in a folder and answers
 * {"code": ..., "msg": ...}: code "0" and what it received, or HTTP 400 with code "1" and what
 * was wrong.
 * <p>
 * Arguments: [port, default 51080] [folder, default uploads].
 */
public class UploadLogServer {

    public static final String PATH = "/pawf-report/rest/unlogin/logger/uploadUserLogger";
    private static final String[] SIGNED = {"mobile", "deviceId", "uid", "nonce", "timestamp"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 51080;
        File folder = new File(args.length > 1 ? args[1] : "uploads");
        start(port, folder);
        System.out.println("listening on port " + port + ", keeping uploads in " + folder.getAbsolutePath());
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(PATH, exchange -> {
            Map<String, String> reply = new LinkedHashMap<>();
            int status = 200;
            try {
                reply.put("msg", receive(exchange, folder));
                reply.put("code", "0");
            } catch (Exception e) {
                status = 400;
                reply.put("msg", e.getMessage());
                reply.put("code", "1");
            }
            byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String receive(final HttpExchange exchange, File folder) throws Exception {
        Map<String, List<FileItem>> parts = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
            @Override
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            @Override
            public String getContentType() {
                return exchange.getRequestHeaders().getFirst("Content-Type");
            }

            @Override
            @Deprecated
            public int getContentLength() {
                return -1;
            }

            @Override
            public InputStream getInputStream() {
                return exchange.getRequestBody();
            }
        });
        String[] values = new String[SIGNED.length];
        for (int i = 0; i < SIGNED.length; i++) {
            values[i] = field(parts, SIGNED[i]);
        }
        String signature = ILibSecureContract.Factory.getSingleInstance()
                .getSignature(ILibSecureContract.SingleKeyType.APP_NEW, values);
        if (!signature.equals(field(parts, "signature"))) {
            throw new IllegalArgumentException("bad signature");
        }
        FileItem upload = part(parts, "mFile");
        folder.mkdirs();
        File kept = new File(folder, new File(upload.getName()).getName());
        upload.write(kept);
        List<String> logs = new ArrayList<>();
        try (ZipFile zip = new ZipFile(kept)) {
            zip.stream().forEach(entry -> logs.add(entry.getName()));
        }
        return "received " + kept.getName() + " from device " + values[1] + " with "
                + logs.size() + " logs: " + String.join(", ", logs);
    }

    private static FileItem part(Map<String, List<FileItem>> parts, String name) {
        if (!parts.containsKey(name)) {
            throw new IllegalArgumentException("missing part " + name);
        }
        return parts.get(name).get(0);
    }

    private static String field(Map<String, List<FileItem>> parts, String name) throws IOException {
        return part(parts, name).getString("UTF-8");
    }
}
