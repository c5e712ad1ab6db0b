// Stands in for the video SDK's Widevine DASH streams: an MPD with a Widevine ContentProtection (cenc:pssh, the licence URL)
// and a one-segment fMP4 video track (an init segment with an encrypted 'encv' sample entry and pssh, one encrypted media segment).
// Everything is built here in code; no licence server gives a key for it (the licence stand-in always refuses).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class Dash {
    static final String PREFIX = "/dash/";
    /** The Widevine system id, as in the MPD's ContentProtection and the pssh boxes. */
    static final String WIDEVINE = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";
    static final byte[] KID = "stub-widevine-k1".getBytes(StandardCharsets.US_ASCII);
    static final int SAMPLE_SIZE = 32;

    private Dash() {}

    /** The manifest of SDK content {@code id}, served by {@link #handle}. */
    static String mpdUrl(String base, int id) { return base + PREFIX + id + "/manifest.mpd"; }

    /** /dash/&lt;id&gt;/manifest.mpd, /dash/&lt;id&gt;/init.mp4, /dash/&lt;id&gt;/seg&lt;n&gt;.m4s */
    static Http.Resp handle(Http.Req r) {
        String[] parts = r.path.substring(PREFIX.length()).split("/");
        if (parts.length != 2 || !parts[0].matches("\\d+")) return Http.Resp.notFound(r.path);
        if (parts[1].equals("manifest.mpd")) return Http.Resp.text(200, "application/dash+xml", mpd(r.base));
        if (parts[1].equals("init.mp4")) return new Http.Resp(200, "video/mp4", init());
        if (parts[1].matches("seg\\d+\\.m4s")) return new Http.Resp(200, "video/iso.segment", segment());
        return Http.Resp.notFound(r.path);
    }

    static String mpd(String base) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" xmlns:ms=\"urn:microsoft\" type=\"static\""
                + " mediaPresentationDuration=\"PT2S\" minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
                + " <Period id=\"0\" start=\"PT0S\">\n"
                + "  <AdaptationSet contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\">\n"
                + "   <ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\"/>\n"
                + "   <ContentProtection schemeIdUri=\"urn:uuid:" + WIDEVINE + "\">\n"
                + "    <cenc:pssh>" + Base64.getEncoder().encodeToString(pssh()) + "</cenc:pssh>\n"
                + "    <ms:laurl licenseUrl=\"" + base + "/proxy/?provider=stub&amp;ver=1\"/>\n"
                + "   </ContentProtection>\n"
                + "   <SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"1\" initialization=\"init.mp4\" media=\"seg$Number$.m4s\"/>\n"
                + "   <Representation id=\"v1\" bandwidth=\"400000\" codecs=\"avc1.42c01e\" width=\"640\" height=\"360\" frameRate=\"25\"/>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n";
    }

    /** A Widevine pssh box (version 0) whose data names the key id (Widevine's key_id field, 0x12). */
    static byte[] pssh() {
        ByteBuffer id = ByteBuffer.allocate(16);
        java.util.UUID u = java.util.UUID.fromString(WIDEVINE);
        id.putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
        byte[] data = cat(new byte[]{0x12, 0x10}, KID);
        return box("pssh", full(0, 0), id.array(), i32(data.length), data);
    }

    /** ftyp + moov: one video track whose sample entry is 'encv' (avc1 under cenc, per-sample IVs of 8 bytes), and the pssh. */
    static byte[] init() {
        byte[] ftyp = box("ftyp", ascii("iso6"), i32(0), ascii("iso6dashavc1"));
        byte[] mvhd = box("mvhd", full(0, 0), i32(0), i32(0), i32(1000), i32(0), i32(0x00010000), i16(0x0100), new byte[10], matrix(),
                new byte[24], i32(2));
        byte[] tkhd = box("tkhd", full(0, 7), i32(0), i32(0), i32(1), i32(0), i32(0), new byte[8], i16(0), i16(0), i16(0), i16(0), matrix(),
                i32(640 << 16), i32(360 << 16));
        byte[] mdhd = box("mdhd", full(0, 0), i32(0), i32(0), i32(1000), i32(0), i16(0x55c4), i16(0));
        byte[] hdlr = box("hdlr", full(0, 0), i32(0), ascii("vide"), new byte[12], new byte[]{0});
        byte[] avcC = box("avcC", new byte[]{1, 0x42, (byte) 0xc0, 0x1e, (byte) 0xff, (byte) 0xe0, 0});
        byte[] sinf = box("sinf", box("frma", ascii("avc1")), box("schm", full(0, 0), ascii("cenc"), i32(0x00010000)),
                box("schi", box("tenc", full(0, 0), new byte[]{0, 0, 1, 8}, KID)));
        byte[] encv = box("encv", new byte[6], i16(1), new byte[16], i16(640), i16(360), i32(0x00480000), i32(0x00480000), i32(0), i16(1),
                new byte[32], i16(0x18), i16(0xffff), avcC, sinf);
        byte[] stbl = box("stbl", box("stsd", full(0, 0), i32(1), encv), box("stts", full(0, 0), i32(0)), box("stsc", full(0, 0), i32(0)),
                box("stsz", full(0, 0), i32(0), i32(0)), box("stco", full(0, 0), i32(0)));
        byte[] minf = box("minf", box("vmhd", full(0, 1), new byte[8]), stbl);
        byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, minf));
        byte[] mvex = box("mvex", box("trex", full(0, 0), i32(1), i32(1), i32(0), i32(0), i32(0)));
        return cat(ftyp, box("moov", mvhd, trak, mvex, pssh()));
    }

    /** moof (one 2 s sample, its IV in senc) + mdat. */
    static byte[] segment() {
        int moofSize = 8 + 16 + 8 + 16 + 16 + 28 + 24;
        byte[] traf = box("traf", box("tfhd", full(0, 0x020000), i32(1)), box("tfdt", full(0, 0), i32(0)),
                box("trun", full(0, 0x000301), i32(1), i32(moofSize + 8), i32(2000), i32(SAMPLE_SIZE)),
                box("senc", full(0, 0), i32(1), ascii("stub-iv1")));
        byte[] moof = box("moof", box("mfhd", full(0, 0), i32(1)), traf);
        if (moof.length != moofSize) throw new IllegalStateException("moof size " + moof.length);
        return cat(moof, box("mdat", new byte[SAMPLE_SIZE]));
    }

    static byte[] matrix() { return cat(i32(0x00010000), i32(0), i32(0), i32(0), i32(0x00010000), i32(0), i32(0), i32(0), i32(0x40000000)); }

    static byte[] box(String type, byte[]... content) {
        byte[] body = cat(content);
        return cat(i32(8 + body.length), ascii(type), body);
    }

    static byte[] full(int version, int flags) { return i32(version << 24 | flags); }

    static byte[] i32(int v) { return ByteBuffer.allocate(4).putInt(v).array(); }

    static byte[] i16(int v) { return ByteBuffer.allocate(2).putShort((short) v).array(); }

    static byte[] ascii(String s) { return s.getBytes(StandardCharsets.US_ASCII); }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
