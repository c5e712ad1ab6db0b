// Stands in for every host the app and its video SDK call, on one local port: REST API, socket.io push server (socket.io 2 / Engine.IO 3), payments, statistics, media, SDK API, ads and DRM licence.
package stubs.server;

import static stubs.server.Http.*;

import com.corundumstudio.socketio.*;
import com.google.gson.*;
import io.netty.buffer.*;
import io.netty.channel.*;
import io.netty.handler.codec.http.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/**
 * The replacement server. {@code StubServer.start(0)} serves everything on one free port of 127.0.0.1:
 * /smartAPI/... and /item (the app's API), /socket.io/ (push), /check/ /viewing/ /paused/ /viewed/ /rewinding/
 * (statistics), /media/ (HLS playlist, segment, radio stream), /img/ (generated pictures), /ads/vmap (no ads),
 * /mobileapi/ and /light/ (the SDK's API), /mad/vast/ (empty VAST), /proxy/ and /getemms/ (licence: 403).
 */
public final class StubServer {
    private final State state;
    private final Content content;
    private final Api api;
    private final Sdk sdk;
    private final Path dir;
    private final String host;
    private final int port;
    private final SocketIOServer io;
    private final Map<UUID, String> socketSerial = new ConcurrentHashMap<>();
    private final Map<UUID, Set<String>> socketChannels = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<EventLoopGroup> groups = new CopyOnWriteArrayList<>();

    private StubServer(Path dir, String host, int port) throws IOException {
        this.dir = dir;
        this.host = host;
        this.state = new State(JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject());
        this.content = new Content(state);
        this.api = new Api(state, content, this);
        this.sdk = new Sdk(state, content);
        int p = port;
        SocketIOServer s = null;
        for (int attempt = 0; s == null; attempt++) {
            if (port == 0) try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(host))) { p = probe.getLocalPort(); }
            try {
                s = socketServer(p);
            } catch (RuntimeException e) {
                for (EventLoopGroup g : groups) g.shutdownGracefully(0, 1, TimeUnit.SECONDS);
                groups.clear();
                if (port != 0 || attempt >= 5) throw e;
            }
        }
        this.port = p;
        this.io = s;
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one), reading data.json and media/ from stubs/server. */
    public static StubServer start(int port) {
        return start(port, findDir());
    }

    public static StubServer start(int port, Path dir) {
        try {
            return new StubServer(dir, System.getProperty("stubs.server.host", "127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return port; }

    /** "http://127.0.0.1:PORT": the REST base is baseUrl() + "/smartAPI/", the socket endpoint is baseUrl() itself. */
    public String baseUrl() { return "http://" + host + ":" + port; }

    /** The socket.io endpoint, which is the same port: {@link #baseUrl()} + "/". */
    public String socketUrl() { return baseUrl() + "/"; }

    public State state() { return state; }

    /** Stops the server (its thread pools end at once instead of after the library's quiet period). */
    public void stop() {
        for (EventLoopGroup g : groups) g.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        io.stop();
    }

    /**
     * Emits an "update" event {type, ...extra} to every socket of the device that has authenticated and subscribed
     * to "update". type: purchase_update, subs_state_update (extra: sub_id, sub_state), unbind_device.
     * extraJson: a JSON object text with more fields, or null. Returns how many sockets got it.
     */
    public int pushUpdate(String serial, String type, String extraJson) {
        return pushUpdate(serial, type, extraJson == null ? null : JsonParser.parseString(extraJson).getAsJsonObject());
    }

    int pushUpdate(String serial, String type, JsonObject extra) {
        JsonObject msg = extra == null ? new JsonObject() : extra.deepCopy();
        msg.addProperty("type", type);
        return emit("update", msg, serial);
    }

    /** pushUpdate to every device bound to the account. */
    int pushToAccount(String accountId, String type, JsonObject extra) {
        int n = 0;
        for (State.Device d : new ArrayList<>(state.devices.values())) if (accountId.equals(d.accountId)) n += pushUpdate(d.serial, type, extra);
        return n;
    }

    /** Runs a notification a moment after the call that caused it has been answered, as a server announces a finished change. */
    void later(Runnable notification) {
        Thread t = new Thread(() -> {
            try { Thread.sleep(300); } catch (InterruptedException e) { return; }
            notification.run();
        });
        t.setDaemon(true);
        t.start();
    }

    /** Emits a "football" event (a JSON object with type and match_id) to every socket subscribed to "football". */
    public int pushFootball(String json) {
        return emit("football", JsonParser.parseString(json).getAsJsonObject(), null);
    }

    /** Whether a socket of this device has authenticated and subscribed to the channel ("update" or "football"). */
    public boolean socketSubscribed(String serial, String channel) {
        for (Map.Entry<UUID, String> e : socketSerial.entrySet())
            if (e.getValue().equals(serial) && socketChannels.getOrDefault(e.getKey(), Collections.<String>emptySet()).contains(channel)) return true;
        return false;
    }

    /** Waits up to timeoutMillis for {@link #socketSubscribed(String, String)}. */
    public boolean awaitSocket(String serial, String channel, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!socketSubscribed(serial, channel)) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    private int emit(String event, JsonObject msg, String serial) {
        int n = 0;
        Object payload = plain(msg);
        for (SocketIOClient client : io.getAllClients()) {
            UUID id = client.getSessionId();
            String s = socketSerial.get(id);
            if (s == null || (serial != null && !serial.equals(s)) || !socketChannels.getOrDefault(id, Collections.<String>emptySet()).contains(event)) continue;
            client.sendEvent(event, payload);
            n++;
        }
        return n;
    }

    // ---- socket.io -------------------------------------------------------------------------

    private SocketIOServer socketServer(int p) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(p);
        config.setAllowCustomRequests(true);
        config.setHttpCompression(false);
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer s = new SocketIOServer(config) {
            @Override
            protected void applyConnectionOptions(io.netty.bootstrap.ServerBootstrap b) {
                super.applyConnectionOptions(b);
                groups.add(b.config().group());
                groups.add(b.config().childGroup());
            }
        };
        s.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "stubHttp", new HttpHandler());
            }
        });
        // The app emits "auth" with its pusher_data; a bound device gets "authSuccess", then subscribes to channels.
        s.addEventListener("auth", Map.class, (client, data, ack) -> {
            Object serial = data == null ? null : data.get("serial");
            if (serial != null && state.accountOfDevice(serial.toString()) != null) {
                socketSerial.put(client.getSessionId(), serial.toString());
                client.sendEvent("authSuccess");
            } else {
                client.sendEvent("authError", "not authorized");
            }
        });
        s.addEventListener("subscribeTo", String.class, (client, channel, ack) ->
                socketChannels.computeIfAbsent(client.getSessionId(), k -> ConcurrentHashMap.newKeySet()).add(channel));
        s.addEventListener("unsubscribeFrom", String.class, (client, channel, ack) ->
                socketChannels.getOrDefault(client.getSessionId(), new HashSet<>()).remove(channel));
        s.addDisconnectListener(client -> {
            socketSerial.remove(client.getSessionId());
            socketChannels.remove(client.getSessionId());
        });
        s.start();
        return s;
    }

    // ---- plain HTTP ------------------------------------------------------------------------

    @ChannelHandler.Sharable
    private final class HttpHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, String> h : req.headers()) headers.put(h.getKey(), h.getValue());
            Http.Req r = new Http.Req(req.method().name(), req.uri(), headers, ByteBufUtil.getBytes(req.content()), baseUrl());
            Http.Resp resp;
            try {
                resp = route(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Resp.json(500, o("status", "error", "message", String.valueOf(e)));
            }
            FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(resp.status),
                    Unpooled.wrappedBuffer("HEAD".equals(r.method) ? new byte[0] : resp.body));
            res.headers().set(HttpHeaderNames.CONTENT_TYPE, resp.type);
            res.headers().set(HttpHeaderNames.CONTENT_LENGTH, "HEAD".equals(r.method) ? 0 : resp.body.length);
            res.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache");
            if (HttpUtil.isKeepAlive(req)) {
                res.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
                ctx.writeAndFlush(res);
            } else {
                ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
            }
        }
    }

    Http.Resp route(Http.Req r) {
        String p = r.path;
        state.logRequest(r + (r.serial().isEmpty() ? "" : " serial=" + r.serial()));
        if (p.startsWith("/smartAPI/")) return api.handle(r, p.substring("/smartAPI/".length()).replaceAll("/+$", ""));
        if (p.equals("/item") || p.equals("/item/")) return api.handle(r, "item");
        for (String kind : new String[]{"check", "viewing", "paused", "viewed", "rewinding"})
            if (p.equals("/" + kind + "/") || p.equals("/" + kind)) return api.stat(r, kind);
        if (p.startsWith("/media/")) return media(r, p.substring("/media/".length()));
        if (p.startsWith(Dash.PREFIX)) return Dash.handle(r);
        if (p.startsWith("/img/")) return new Resp(200, "image/png", image(p.substring(5)));
        if (p.startsWith("/ads/"))
            return Resp.text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\"/>");
        if (Sdk.handles(p)) return sdk.handle(r);
        if (p.equals("/")) return Resp.text(200, "text/plain; charset=utf-8", "stub server: /smartAPI/, /socket.io/, /media/, /mobileapi/\n");
        return Resp.notFound(p);
    }

    /** /media/live.m3u8 is a sliding live playlist made here; other names are files of stubs/server/media. */
    private Http.Resp media(Http.Req r, String name) {
        if (name.equals("live.m3u8")) {
            long seq = State.now() / 2;
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:" + seq
                    + "\n#EXT-X-DISCONTINUITY-SEQUENCE:" + seq + "\n");
            for (int i = 0; i < 3; i++) b.append("#EXT-X-DISCONTINUITY\n#EXTINF:2.0,\nseg0.ts?n=").append(seq + i).append('\n');
            return Resp.text(200, "application/vnd.apple.mpegurl", b.toString());
        }
        if (name.equals("film.m3u8")) { // a one-minute VOD of the segment, for the SDK's films
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < 30; i++) b.append(i == 0 ? "" : "#EXT-X-DISCONTINUITY\n").append("#EXTINF:2.046,\nseg0.ts\n");
            return Resp.text(200, "application/vnd.apple.mpegurl", b.append("#EXT-X-ENDLIST\n").toString());
        }
        if (name.equals("subs.srt")) return Resp.text(200, "application/x-subrip", "1\n00:00:00,000 --> 01:00:00,000\nHello\n");
        if (!name.matches("[A-Za-z0-9_.-]+")) return Resp.notFound(name);
        Path f = dir.resolve("media").resolve(name);
        if (!Files.isRegularFile(f)) return Resp.notFound(name);
        try {
            String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".ts") ? "video/mp2t"
                    : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            return new Resp(200, type, Files.readAllBytes(f));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A plain picture whose colour follows its name, so different logos and posters look different. */
    private byte[] image(String name) {
        return images.computeIfAbsent(name, k -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((k.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (x < 4 || y < 4 || x > 59 || y > 59) ? 0x202020 : rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            return out.toByteArray();
        });
    }

    /** stubs/server: -Dstubs.server.dir, or the first stubs/server/data.json found from the working directory upwards. */
    static Path findDir() {
        String prop = System.getProperty("stubs.server.dir");
        if (prop != null) return Paths.get(prop);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isRegularFile(d.resolve("stubs/server/data.json"))) return d.resolve("stubs/server");
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstubs.server.dir");
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
    }
}
