package ua.solletec.olltv.sdk;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * TEST HELPER, not project code: a device's Widevine CDM stand-in for Robolectric, which has no MediaDrm of its own.
 * It supports the Widevine scheme only, opens sessions, makes a key request from the content's init data (its default
 * URL is empty, as a device's Widevine CDM gives, so the player uses the licence URL of the manifest) and takes a
 * licence into the session. Only what ExoPlayer's FrameworkMediaDrm and the SDK's MediaDrm checks call.
 */
@Implements(MediaDrm.class)
public class WidevineMediaDrm {
    static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    private final Set<String> sessions = new HashSet<>();
    private final Set<String> licensed = new HashSet<>();
    private int nextSession;

    static boolean isWidevine(byte[] uuid) {
        ByteBuffer b = ByteBuffer.wrap(uuid);
        return uuid.length == 16 && new UUID(b.getLong(), b.getLong()).equals(WIDEVINE);
    }

    @Implementation
    protected static boolean isCryptoSchemeSupportedNative(byte[] uuid, String mimeType, int securityLevel) {
        return isWidevine(uuid) && (mimeType == null || mimeType.isEmpty() || mimeType.endsWith("/mp4") || mimeType.endsWith("/webm"));
    }

    @Implementation
    protected void native_setup(Object mediaDrmThis, byte[] uuid, String appPackageName) throws UnsupportedSchemeException {
        if (!isWidevine(uuid)) throw new UnsupportedSchemeException("crypto scheme not supported");
    }

    @Implementation
    protected byte[] openSessionNative(int level) {
        byte[] id = ("session-" + ++nextSession).getBytes(StandardCharsets.US_ASCII);
        sessions.add(new String(id, StandardCharsets.US_ASCII));
        return id;
    }

    @Implementation
    protected void closeSessionNative(byte[] sessionId) {
        sessions.remove(new String(sessionId, StandardCharsets.US_ASCII));
    }

    /** The request body: the session and the init data (the pssh) the key is asked for. */
    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType, HashMap<String, String> optionalParameters) {
        String session = new String(scope, StandardCharsets.US_ASCII);
        if (!sessions.contains(session)) throw new IllegalStateException("no such session " + session);
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        byte[] head = ("widevine-key-request " + session + " " + mimeType + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[head.length + (init == null ? 0 : init.length)];
        System.arraycopy(head, 0, data, 0, head.length);
        if (init != null) System.arraycopy(init, 0, data, head.length, init.length);
        ReflectionHelpers.setField(request, "mData", data);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) {
        String session = new String(scope, StandardCharsets.US_ASCII);
        if (!sessions.contains(session) || response == null || response.length == 0) throw new IllegalStateException("no licence");
        licensed.add(session);
        return new byte[0];
    }

    @Implementation
    protected String getPropertyString(String name) {
        switch (name) {
            case "vendor": return "Google";
            case "version": return "16.0.0";
            case "description": return "Widevine CDM";
            case "algorithms": return "AES/CBC/NoPadding,HmacSHA256";
            case "securityLevel": return "L3";
            case "hdcpLevel": case "maxHdcpLevel": return "HDCP-NONE";
            default: throw new IllegalArgumentException("unknown property " + name);
        }
    }
}
