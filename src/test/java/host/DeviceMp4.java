/*
 * Reads and writes MP4 files by walking their box tree, without decoding any media. read loads
 * each top-level moov box into memory. readMoov and readTrak gather each trak's tables into a
 * TrackBoxes record, and toTrack turns those tables into samples with file offsets, times and
 * key-frame marks. Extractor, Retriever and Player all build on read. Muxer has a fixed call
 * order: its constructor writes ftyp and an mdat header, addTrack comes before start,
 * writeSampleData appends raw bytes after start, and one stop call patches the mdat size and
 * appends a moov built by trak.
 */
package host;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's MP4 media stand-in. Robolectric's media shadows don't read or write files as a
 * device does (its extractor knows only tracks fed to it, its muxer writes the bare samples, its
 * retriever knows only metadata fed to it, its player only lengths fed to it). Here an MP4 (ISO
 * base media) file is read and written for real, without decoding: the box tree's tracks (sample
 * sizes, offsets, times, key frames; sample entry and size) give the extractor's tracks and
 * samples, the retriever's length, size and rotation (it has no frames: no decoder), and the
 * player's length; the muxer writes ftyp, mdat and a moov with one chunk per sample. Registered
 * by the start command and the tests ({@code @Config(shadows = {DeviceMp4.Extractor.class,
 * DeviceMp4.Muxer.class, DeviceMp4.Retriever.class, DeviceMp4.Player.class})}); no app logic.
 */
public final class DeviceMp4 {

    private DeviceMp4() {
    }

    /** One sample of a track: where its bytes are, its time and whether it is a key frame. */
    static final class Sample {
        /**
         * Absolute byte position in the file. On reading it is the chunk offset plus the sizes of
         * the samples before it in the chunk; on writing it is the file pointer at the moment the
         * bytes were written.
         */
        long offset;
        int size;
        /**
         * Microseconds. On reading it comes from the stts deltas and the track's timescale; on
         * writing it is the presentation time the caller passed.
         */
        long timeUs;
        /**
         * Key frame. When a track has no stss box, every one of its samples is read as a key
         * frame.
         */
        boolean sync;
    }

    /** One track: its format as the extractor gives it and its samples in decode order. */
    static final class Track {
        /**
         * Built once in toTrack; the extractor hands out copies of it, never this instance.
         */
        MediaFormat format;
        final List<Sample> samples = new ArrayList<>();
        long durationUs;
        int width;
        int height;
        /**
         * 0, 90, 180 or 270, read from the tkhd matrix.
         */
        int rotation;
        boolean video;
        boolean audio;
    }

    /** The tracks of a file and its length. */
    static final class Movie {
        final List<Track> tracks = new ArrayList<>();
        /**
         * The larger of the mvhd duration and the longest track's duration.
         */
        long durationUs;
    }

    // ---- reading --------------------------------------------------------------------------

    private static int fourcc(String s) {
        // Packs the first four ASCII bytes big-endian, so the result compares directly with a box
        // type read by getInt. Throws on a string shorter than four characters; every caller here
        // passes exactly four.
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    }

    /**
     * The inverse of the packing above, used to switch on box and sample-entry names by their
     * text.
     */
    private static String fourcc(int v) {
        return new String(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}, StandardCharsets.US_ASCII);
    }

    private interface BoxHandler {
        void box(int type, ByteBuffer body);
    }

    /**
     * Walks sibling boxes from buf's position to its limit and passes each body, as its own
     * buffer, to the handler. A 32-bit size of 1 means a 64-bit size follows, making the header 16
     * bytes; a size of 0 means the box runs to the limit. A box smaller than its header, or one
     * that runs past the limit, ends the walk silently and leaves any later bytes unread.
     */
    private static void boxes(ByteBuffer buf, BoxHandler handler) {
        while (buf.remaining() >= 8) {
            int start = buf.position();
            long size = buf.getInt() & 0xffffffffL;
            int type = buf.getInt();
            int header = 8;
            if (size == 1) {
                size = buf.getLong();
                header = 16;
            } else if (size == 0) {
                size = buf.limit() - start;
            }
            if (size < header || start + size > buf.limit()) {
                return;
            }
            // Duplicating keeps the handler's reads from moving buf. Slicing makes position 0 the
            // first byte after the header, which is what the fixed positions such as position(8)
            // for hdlr rely on.
            ByteBuffer body = buf.duplicate();
            body.position(start + header);
            body.limit((int) (start + size));
            handler.box(type, body.slice());
            buf.position((int) (start + size));
        }
    }

    /** What a trak box holds, collected while its boxes are read. */
    private static final class TrackBoxes {
        /**
         * The hdlr handler type. It alone decides whether the track is video, audio or dropped.
         */
        int handler;
        /**
         * Used when the trak has no mdhd.
         */
        long timescale = 1000;
        long mediaDuration;
        int width;
        int height;
        int rotation;
        int entryType;
        int channels;
        int sampleRate;
        /**
         * Flattened pairs of sample count and delta, in timescale units.
         */
        long[] stts = new long[0];
        /**
         * Stays null when there is no stss box, which means every sample is a key frame; this
         * differs from an empty table, which means none is.
         */
        int[] stss;
        int[] sizes = new int[0];
        /**
         * Flattened triples of first chunk (1-based), samples per chunk and description index.
         */
        int[] stsc = new int[0];
        long[] chunks = new long[0];
    }

    /** Reads the tracks of an MP4 file; throws where it is no MP4 with tracks. */
    static Movie read(String path) throws IOException {
        Movie movie = new Movie();
        boolean found = false;
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            long pos = 0;
            long length = raf.length();
            while (pos + 8 <= length) {
                raf.seek(pos);
                long size = raf.readInt() & 0xffffffffL;
                int type = raf.readInt();
                int header = 8;
                if (size == 1) {
                    size = raf.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = length - pos;
                }
                // A malformed or truncated box stops the walk; tracks from a moov already read are
                // kept.
                if (size < header || pos + size > length) {
                    break;
                }
                if (type == fourcc("moov")) {
                    // The moov body goes into one array, so a moov of 2 GB or more cannot be read.
                    byte[] body = new byte[(int) (size - header)];
                    raf.readFully(body);
                    readMoov(ByteBuffer.wrap(body), movie);
                    found = true;
                }
                pos += size;
            }
        }
        if (!found || movie.tracks.isEmpty()) {
            throw new IOException("not an MP4 file: " + path);
        }
        return movie;
    }

    private static void readMoov(ByteBuffer moov, Movie movie) {
        // For mvhd, one version byte and three flag bytes are followed by the creation and
        // modification times (4 bytes each in version 0, 8 in version 1), then the timescale and
        // duration. Example: timescale 1000 and duration 5000 give 5_000_000 microseconds. A zero
        // timescale gives 0 rather than a division error.
        boxes(moov, (type, body) -> {
            if (type == fourcc("mvhd")) {
                int version = body.get();
                body.position(body.position() + 3 + (version == 1 ? 16 : 8));
                long timescale = body.getInt() & 0xffffffffL;
                long duration = version == 1 ? body.getLong() : body.getInt() & 0xffffffffL;
                movie.durationUs = timescale > 0 ? duration * 1_000_000L / timescale : 0;
            } else if (type == fourcc("trak")) {
                TrackBoxes t = new TrackBoxes();
                readTrak(body, t);
                Track track = toTrack(t);
                if (track != null) {
                    movie.tracks.add(track);
                }
            }
        });
        // Raises the movie length to the longest track, so a missing or short mvhd does not cut
        // it.
        for (Track track : movie.tracks) {
            movie.durationUs = Math.max(movie.durationUs, track.durationUs);
        }
    }

    private static void readTrak(ByteBuffer trak, TrackBoxes t) {
        // Recurses into mdia, minf and stbl with the same record, so tables at any of those depths
        // land in one TrackBoxes. The stsd case reads t.handler, so it depends on hdlr having been
        // seen first; in the usual layout hdlr comes before minf inside mdia.
        boxes(trak, (type, body) -> {
            String name = fourcc(type);
            switch (name) {
                case "mdia":
                case "minf":
                case "stbl":
                    readTrak(body, t);
                    break;
                case "tkhd": {
                    int version = body.get();
                    // Skips the version, flags, times, track id, reserved field and duration (20
                    // bytes in version 0, 32 in version 1), then 16 more bytes, to land on the
                    // first two matrix entries a and b. Width and height come after the other
                    // seven matrix entries and are 16.16 fixed point, so >>> 16 keeps the whole
                    // part.
                    body.position(body.position() + 3 + (version == 1 ? 32 : 20) + 16);
                    int a = body.getInt();
                    int b = body.getInt();
                    body.position(body.position() + 28);
                    t.width = body.getInt() >>> 16;
                    t.height = body.getInt() >>> 16;
                    // Example: a = 0 and b = 0x10000 give 90, which is what matrix(90) writes. b =
                    // -0x10000 gives 270, a = -0x10000 gives 180, and any other matrix gives 0.
                    t.rotation = a == 0 && b == 0x10000 ? 90 : a == 0 && b == -0x10000 ? 270 : a == -0x10000 ? 180 : 0;
                    break;
                }
                case "mdhd": {
                    int version = body.get();
                    body.position(body.position() + 3 + (version == 1 ? 16 : 8));
                    t.timescale = body.getInt() & 0xffffffffL;
                    t.mediaDuration = version == 1 ? body.getLong() : body.getInt() & 0xffffffffL;
                    break;
                }
                case "hdlr":
                    // Skips the version, flags and pre-defined field to reach the handler type.
                    body.position(8);
                    t.handler = body.getInt();
                    break;
                case "stsd":
                    // Skips the version, flags and entry count, then reads only the first sample
                    // entry's size and type. A video entry sets width and height again; stsd sits
                    // deeper than tkhd, so its values win.
                    body.position(8);
                    if (body.remaining() >= 8) {
                        body.getInt();
                        t.entryType = body.getInt();
                        if (t.handler == fourcc("vide") && body.remaining() >= 28) {
                            body.position(body.position() + 24);
                            t.width = body.getShort() & 0xffff;
                            t.height = body.getShort() & 0xffff;
                        } else if (t.handler == fourcc("soun") && body.remaining() >= 28) {
                            // In an audio entry the channel count is followed by the sample size
                            // and reserved fields, and then the sample rate in 16.16 fixed point,
                            // so >>> 16 keeps the whole hertz.
                            body.position(body.position() + 16);
                            t.channels = body.getShort() & 0xffff;
                            body.position(body.position() + 6);
                            t.sampleRate = body.getInt() >>> 16;
                        }
                    }
                    break;
                case "stts": {
                    body.position(4);
                    int count = body.getInt();
                    t.stts = new long[count * 2];
                    for (int i = 0; i < count * 2; i++) {
                        t.stts[i] = body.getInt() & 0xffffffffL;
                    }
                    break;
                }
                case "stss": {
                    body.position(4);
                    t.stss = new int[body.getInt()];
                    for (int i = 0; i < t.stss.length; i++) {
                        t.stss[i] = body.getInt();
                    }
                    break;
                }
                case "stsz": {
                    body.position(4);
                    // A nonzero shared size means no per-sample table follows, so every entry gets
                    // that size.
                    int size = body.getInt();
                    t.sizes = new int[body.getInt()];
                    for (int i = 0; i < t.sizes.length; i++) {
                        t.sizes[i] = size != 0 ? size : body.getInt();
                    }
                    break;
                }
                case "stsc": {
                    body.position(4);
                    t.stsc = new int[body.getInt() * 3];
                    for (int i = 0; i < t.stsc.length; i++) {
                        t.stsc[i] = body.getInt();
                    }
                    break;
                }
                case "stco":
                case "co64": {
                    body.position(4);
                    t.chunks = new long[body.getInt()];
                    for (int i = 0; i < t.chunks.length; i++) {
                        t.chunks[i] = name.equals("co64") ? body.getLong() : body.getInt() & 0xffffffffL;
                    }
                    break;
                }
                default:
                    break;
            }
        });
    }

    private static String mime(TrackBoxes t) {
        // Unknown entry types become "audio/" or "video/" plus the trimmed four characters. For
        // example, an entry type vp09 in a vide track gives "video/vp09".
        switch (fourcc(t.entryType)) {
            case "avc1":
            case "avc3":
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            case "hvc1":
            case "hev1":
                return MediaFormat.MIMETYPE_VIDEO_HEVC;
            case "mp4v":
                return MediaFormat.MIMETYPE_VIDEO_MPEG4;
            case "s263":
                return MediaFormat.MIMETYPE_VIDEO_H263;
            case "mp4a":
                return MediaFormat.MIMETYPE_AUDIO_AAC;
            case "samr":
                return MediaFormat.MIMETYPE_AUDIO_AMR_NB;
            default:
                return (t.handler == fourcc("soun") ? "audio/" : "video/") + fourcc(t.entryType).trim();
        }
    }

    /**
     * Returns null for tracks whose handler is neither vide nor soun, or whose timescale is not
     * positive; readMoov skips those. Otherwise it makes three passes: chunk layout gives offsets
     * and sizes, stts gives times, and stss gives key frames.
     */
    private static Track toTrack(TrackBoxes t) {
        boolean video = t.handler == fourcc("vide");
        boolean audio = t.handler == fourcc("soun");
        if (!video && !audio || t.timescale <= 0) {
            return null;
        }
        Track track = new Track();
        track.video = video;
        track.audio = audio;
        track.width = t.width;
        track.height = t.height;
        track.rotation = t.rotation;
        int n = t.sizes.length;
        int index = 0;
        int maxSize = 0;
        // Each chunk uses the last stsc entry whose first chunk is at or before it. Example:
        // entries (1,10,1) and (5,4,1) give 10 samples to chunks 1 through 4 and 4 samples to each
        // chunk after that. With no stsc, each chunk holds one sample. Samples in a chunk are
        // contiguous, so each offset is the previous one plus its size. The walk stops when the
        // sizes run out, and samples left over when the chunks run out are dropped.
        for (int chunk = 0; chunk < t.chunks.length && index < n; chunk++) {
            int perChunk = 1;
            for (int e = 0; e + 2 < t.stsc.length; e += 3) {
                if (t.stsc[e] - 1 <= chunk) {
                    perChunk = t.stsc[e + 1];
                }
            }
            long offset = t.chunks[chunk];
            for (int k = 0; k < perChunk && index < n; k++, index++) {
                Sample sample = new Sample();
                sample.offset = offset;
                sample.size = t.sizes[index];
                sample.sync = t.stss == null;
                offset += sample.size;
                maxSize = Math.max(maxSize, sample.size);
                track.samples.add(sample);
            }
        }
        long time = 0;
        int s = 0;
        // Each stts run gives its delta to that many samples. Example: timescale 90000 and delta
        // 3000 give 0, 33333 and 66666 microseconds. Samples beyond the table keep time 0.
        for (int e = 0; e + 1 < t.stts.length; e += 2) {
            for (long k = 0; k < t.stts[e] && s < track.samples.size(); k++, s++) {
                track.samples.get(s).timeUs = time * 1_000_000L / t.timescale;
                time += t.stts[e + 1];
            }
        }
        if (t.stss != null) {
            for (int number : t.stss) {
                // stss numbers are 1-based; numbers outside the sample range are ignored.
                if (number >= 1 && number <= track.samples.size()) {
                    track.samples.get(number - 1).sync = true;
                }
            }
        }
        // Uses the mdhd duration when it is positive; otherwise it uses the summed deltas of the
        // samples that stts covered.
        track.durationUs = (t.mediaDuration > 0 ? t.mediaDuration : time) * 1_000_000L / t.timescale;
        String mime = mime(t);
        track.format = video ? MediaFormat.createVideoFormat(mime, t.width, t.height)
                : MediaFormat.createAudioFormat(mime, t.sampleRate, t.channels);
        track.format.setLong(MediaFormat.KEY_DURATION, track.durationUs);
        // At least 1, so a track with no samples still gets a positive size.
        track.format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max(maxSize, 1));
        if (video && t.rotation != 0) {
            track.format.setInteger(MediaFormat.KEY_ROTATION, t.rotation);
        }
        return track;
    }

    // ---- writing --------------------------------------------------------------------------

    /** Bytes of one box: its size, its type and its parts. */
    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer b = ByteBuffer.allocate(size);
        b.putInt(size).put(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] part : parts) {
            b.put(part);
        }
        return b.array();
    }

    /**
     * Each value is truncated to its low 32 bits and written big-endian. This builds both single
     * fields and whole box bodies.
     */
    private static byte[] ints(long... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4);
        for (long v : values) {
            b.putInt((int) v);
        }
        return b.array();
    }

    /**
     * Writes the nine-entry tkhd matrix. Any rotation other than 90, 180 or 270 writes the entries
     * for 0. read maps these entries back through the tkhd case above.
     */
    private static byte[] matrix(int rotation) {
        switch (rotation) {
            case 90:
                return ints(0, 0x10000, 0, -0x10000, 0, 0, 0, 0, 0x40000000);
            case 180:
                return ints(-0x10000, 0, 0, 0, -0x10000, 0, 0, 0, 0x40000000);
            case 270:
                return ints(0, -0x10000, 0, 0x10000, 0, 0, 0, 0, 0x40000000);
            default:
                return ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        }
    }

    /** A track being written: its format and its samples' places in the file. */
    private static final class OutTrack {
        final MediaFormat format;
        final List<Sample> samples = new ArrayList<>();

        OutTrack(MediaFormat format) {
            this.format = format;
        }

        boolean video() {
            // Decided by the mime prefix alone; every track that is not video is written as a
            // sound track.
            return format.getString(MediaFormat.KEY_MIME).startsWith("video/");
        }

        /** The gap to the next sample (the last one gets the gap before it), in microseconds. */
        long delta(int i) {
            if (i + 1 < samples.size()) {
                return samples.get(i + 1).timeUs - samples.get(i).timeUs;
            }
            return i > 0 ? samples.get(i).timeUs - samples.get(i - 1).timeUs : 0;
        }

        /**
         * The sum of the gaps, so the last sample lasts as long as the one before it. Times 0, 33
         * and 66 give 99.
         */
        long durationUs() {
            long sum = 0;
            for (int i = 0; i < samples.size(); i++) {
                sum += delta(i);
            }
            return sum;
        }
    }

    private static String entryType(String mime) {
        // The reverse of mime(). MPEG-4 video and any other unlisted video type become mp4v; any
        // unlisted audio type becomes mp4a.
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                return "avc1";
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                return "hvc1";
            case MediaFormat.MIMETYPE_VIDEO_H263:
                return "s263";
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return "mp4a";
            case MediaFormat.MIMETYPE_AUDIO_AMR_NB:
                return "samr";
            default:
                return mime.startsWith("audio/") ? "mp4a" : "mp4v";
        }
    }

    private static int intOf(MediaFormat format, String key, int fallback) {
        return format.containsKey(key) ? format.getInteger(key) : fallback;
    }

    /**
     * tkhd is version 0 with the duration in milliseconds, which matches the timescale of 1000
     * that stop writes into mvhd. mdhd is version 1 with a timescale of 1_000_000, so the
     * durations and stts deltas are plain microseconds and read gives the times back exactly.
     * Width and height are shifted into 16.16 fixed point, which is what the tkhd reader shifts
     * back.
     */
    private static byte[] trak(OutTrack t, int id, int rotation) {
        boolean video = t.video();
        long durationUs = t.durationUs();
        int width = video ? intOf(t.format, MediaFormat.KEY_WIDTH, 0) : 0;
        int height = video ? intOf(t.format, MediaFormat.KEY_HEIGHT, 0) : 0;
        ByteBuffer tkhd = ByteBuffer.allocate(84);
        tkhd.putInt(3).putInt(0).putInt(0).putInt(id).putInt(0).putInt((int) (durationUs / 1000)).putLong(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) (video ? 0 : 0x0100)).putShort((short) 0)
                .put(matrix(video ? rotation : 0)).putInt(width << 16).putInt(height << 16);
        ByteBuffer mdhd = ByteBuffer.allocate(36);
        mdhd.putInt(0x01000000).putLong(0).putLong(0).putInt(1_000_000).putLong(durationUs)
                .putShort((short) 0x55c4).putShort((short) 0);
        ByteBuffer hdlr = ByteBuffer.allocate(25);
        hdlr.putInt(0).putInt(0).put((video ? "vide" : "soun").getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).put((byte) 0);
        byte[] entry;
        if (video) {
            ByteBuffer e = ByteBuffer.allocate(78);
            e.put(new byte[6]).putShort((short) 1).put(new byte[16]).putShort((short) width).putShort((short) height)
                    .putInt(0x00480000).putInt(0x00480000).putInt(0).putShort((short) 1).put(new byte[32])
                    .putShort((short) 0x18).putShort((short) -1);
            entry = box(entryType(t.format.getString(MediaFormat.KEY_MIME)), e.array());
        } else {
            ByteBuffer e = ByteBuffer.allocate(28);
            // The sample rate is stored in 16.16 fixed point, matching the reader's >>> 16. The
            // channel count defaults to 1 and the sample rate to 0 when the format lacks them.
            e.put(new byte[6]).putShort((short) 1).put(new byte[8])
                    .putShort((short) intOf(t.format, MediaFormat.KEY_CHANNEL_COUNT, 1)).putShort((short) 16)
                    .putInt(0).putInt(intOf(t.format, MediaFormat.KEY_SAMPLE_RATE, 0) << 16);
            entry = box(entryType(t.format.getString(MediaFormat.KEY_MIME)), e.array());
        }
        // stts: runs of equal gaps
        List<long[]> runs = new ArrayList<>();
        for (int i = 0; i < t.samples.size(); i++) {
            long delta = t.delta(i);
            if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == delta) {
                runs.get(runs.size() - 1)[0]++;
            } else {
                runs.add(new long[]{1, delta});
            }
        }
        ByteBuffer stts = ByteBuffer.allocate(8 + runs.size() * 8);
        stts.putInt(0).putInt(runs.size());
        for (long[] run : runs) {
            stts.putInt((int) run[0]).putInt((int) run[1]);
        }
        List<Integer> syncs = new ArrayList<>();
        for (int i = 0; i < t.samples.size(); i++) {
            if (t.samples.get(i).sync) {
                syncs.add(i + 1);
            }
        }
        // A shared size of 0 tells the reader that a table with one size per sample follows.
        ByteBuffer stsz = ByteBuffer.allocate(12 + t.samples.size() * 4);
        stsz.putInt(0).putInt(0).putInt(t.samples.size());
        ByteBuffer co64 = ByteBuffer.allocate(8 + t.samples.size() * 8);
        co64.putInt(0).putInt(t.samples.size());
        for (Sample sample : t.samples) {
            stsz.putInt(sample.size);
            co64.putLong(sample.offset);
        }
        List<byte[]> stbl = new ArrayList<>();
        stbl.add(box("stsd", ints(0, 1), entry));
        stbl.add(box("stts", stts.array()));
        // stss is written only when some video sample is not a key frame, because its absence
        // means all are key frames on reading. Audio tracks never get one, so every audio sample
        // reads back as a key frame.
        if (video && syncs.size() < t.samples.size()) {
            ByteBuffer stss = ByteBuffer.allocate(8 + syncs.size() * 4);
            stss.putInt(0).putInt(syncs.size());
            for (int number : syncs) {
                stss.putInt(number);
            }
            stbl.add(box("stss", stss.array()));
        }
        stbl.add(box("stsz", stsz.array()));
        // One entry, one sample per chunk from chunk 1 on, which is why co64 lists one offset per
        // sample. toTrack then finds perChunk = 1 for every chunk.
        stbl.add(box("stsc", ints(0, 1, 1, 1, 1)));
        stbl.add(box("co64", co64.array()));
        byte[] header = video ? box("vmhd", ints(1, 0, 0)) : box("smhd", ints(0, 0));
        // The single url entry has flag 1, marking the media data as being in this same file.
        byte[] dinf = box("dinf", box("dref", ints(0, 1), box("url ", ints(1))));
        byte[] minf = box("minf", header, dinf, box("stbl", stbl.toArray(new byte[0][])));
        return box("trak", box("tkhd", tkhd.array()), box("mdia", box("mdhd", mdhd.array()), box("hdlr", hdlr.array()), minf));
    }

    // ---- the device classes ---------------------------------------------------------------

    /** MediaExtractor on an MP4 file path: the selected tracks' samples in time order. */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        /**
         * positions[t] is the index of track t's next sample; a value equal to the sample count
         * means the track is finished.
         */
        private Movie movie;
        private RandomAccessFile file;
        private boolean[] selected = new boolean[0];
        private int[] positions = new int[0];

        @Implementation
        protected void setDataSource(String path) throws IOException {
            movie = read(path);
            file = new RandomAccessFile(path, "r");
            selected = new boolean[movie.tracks.size()];
            positions = new int[movie.tracks.size()];
        }

        @Implementation
        protected int getTrackCount() {
            // Before any source is set there are no tracks.
            return movie == null ? 0 : movie.tracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            // A copy, so a caller's changes never reach the stored format.
            return new MediaFormat(movie.tracks.get(index).format);
        }

        @Implementation
        protected void selectTrack(int index) {
            selected[index] = true;
        }

        @Implementation
        protected void unselectTrack(int index) {
            selected[index] = false;
        }

        /** The selected track whose next sample comes first, or -1 at the end. */
        private int current() {
            int best = -1;
            for (int t = 0; t < selected.length; t++) {
                List<Sample> samples = movie.tracks.get(t).samples;
                if (selected[t] && positions[t] < samples.size() && (best < 0
                        || samples.get(positions[t]).timeUs < movie.tracks.get(best).samples.get(positions[best]).timeUs)) {
                    best = t;
                }
            }
            return best;
        }

        private Sample sample() {
            int t = current();
            return t < 0 ? null : movie.tracks.get(t).samples.get(positions[t]);
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            for (int t = 0; t < selected.length; t++) {
                List<Sample> samples = movie.tracks.get(t).samples;
                int before = -1;
                int after = -1;
                for (int i = 0; i < samples.size(); i++) {
                    if (samples.get(i).sync) {
                        if (samples.get(i).timeUs <= timeUs) {
                            before = i;
                        } else if (after < 0) {
                            after = i;
                        }
                    }
                }
                int pick;
                if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) {
                    // With no key frame ahead, the position moves past the end, so the track gives
                    // no more samples. A key frame exactly at timeUs is taken instead.
                    pick = after >= 0 ? after : samples.size();
                    if (before >= 0 && samples.get(before).timeUs == timeUs) {
                        pick = before;
                    }
                } else if (mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && before >= 0 && after >= 0) {
                    pick = timeUs - samples.get(before).timeUs <= samples.get(after).timeUs - timeUs ? before : after;
                } else {
                    // Previous sync, or closest when one side is missing: the key frame before,
                    // else the one after, else sample 0 when the track has no key frame.
                    pick = before >= 0 ? before : Math.max(after, 0);
                }
                positions[t] = pick;
            }
        }

        @Implementation
        protected boolean advance() {
            int t = current();
            if (t < 0) {
                return false;
            }
            positions[t]++;
            return current() >= 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) throws IOException {
            Sample sample = sample();
            if (sample == null) {
                return -1;
            }
            byte[] bytes = new byte[sample.size];
            file.seek(sample.offset);
            file.readFully(bytes);
            buffer.clear();
            buffer.position(offset);
            buffer.put(bytes);
            buffer.position(offset);
            buffer.limit(offset + sample.size);
            return sample.size;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return current();
        }

        @Implementation
        protected long getSampleTime() {
            Sample sample = sample();
            return sample == null ? -1 : sample.timeUs;
        }

        @Implementation
        protected int getSampleFlags() {
            Sample sample = sample();
            // -1 at the end, as with the time and the track index.
            return sample == null ? -1 : sample.sync ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected void release() {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                    // closing a read-only file
                }
                file = null;
            }
        }
    }

    /** MediaMuxer writing an MP4 file: the samples go into mdat as they come, the moov at stop. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private RandomAccessFile file;
        private final List<OutTrack> tracks = new ArrayList<>();
        /**
         * Position of the mdat header, whose 64-bit size stop patches.
         */
        private long mdatStart;
        private int rotation;
        private boolean started;
        private boolean stopped;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200),
                    "isomiso2mp41".getBytes(StandardCharsets.US_ASCII)));
            mdatStart = file.getFilePointer();
            // A 32-bit size of 1 means the size is in the 8 bytes that follow; these are written
            // as zeros here and overwritten by stop.
            file.write(ints(1, fourcc("mdat"), 0, 0));
        }

        @Implementation
        protected void setOrientationHint(int degrees) {
            rotation = degrees;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            if (started) {
                throw new IllegalStateException("Muxer is not initialized.");
            }
            tracks.add(new OutTrack(format));
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {
            if (tracks.isEmpty()) {
                throw new IllegalStateException("no tracks");
            }
            started = true;
        }

        @Implementation
        protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo info) throws IOException {
            if (!started || stopped) {
                throw new IllegalStateException("Can't write, muxer is not started");
            }
            ByteBuffer data = byteBuf.duplicate();
            data.limit(info.offset + info.size);
            data.position(info.offset);
            byte[] bytes = new byte[info.size];
            data.get(bytes);
            Sample sample = new Sample();
            sample.offset = file.getFilePointer();
            sample.size = info.size;
            sample.timeUs = info.presentationTimeUs;
            sample.sync = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            file.write(bytes);
            tracks.get(trackIndex).samples.add(sample);
        }

        @Implementation
        protected void stop() throws IOException {
            if (!started || stopped) {
                throw new IllegalStateException("Can't stop due to wrong state.");
            }
            stopped = true;
            boolean any = false;
            for (OutTrack track : tracks) {
                any |= !track.samples.isEmpty();
            }
            if (!any) {
                file.close();
                throw new IllegalStateException("Failed to stop the muxer: no samples");
            }
            long end = file.getFilePointer();
            file.seek(mdatStart + 8);
            file.writeLong(end - mdatStart);
            file.seek(end);
            long durationMs = 0;
            List<byte[]> moov = new ArrayList<>();
            // Reserves the first place for mvhd, which needs the longest duration and is only
            // known after the loop, while still coming first inside moov.
            moov.add(null);
            for (int i = 0; i < tracks.size(); i++) {
                // Each track's duration is its summed gaps, truncated to whole milliseconds.
                durationMs = Math.max(durationMs, tracks.get(i).durationUs() / 1000);
                moov.add(trak(tracks.get(i), i + 1, rotation));
            }
            ByteBuffer mvhd = ByteBuffer.allocate(100);
            // Version 0 with a timescale of 1000, so the duration is in milliseconds. The final
            // field is the next free track id, one more than the highest id used.
            mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs).putInt(0x00010000)
                    .putShort((short) 0x0100).put(new byte[10]).put(matrix(0)).put(new byte[24]).putInt(tracks.size() + 1);
            moov.set(0, box("mvhd", mvhd.array()));
            file.write(box("moov", moov.toArray(new byte[0][])));
            file.close();
        }

        @Implementation
        protected void release() throws IOException {
            if (file != null) {
                file.close();
            }
        }

        @Implementation
        protected void finalize() {
        }
    }

    /** MediaMetadataRetriever on an MP4 file path: length, size, rotation and kinds of tracks; no frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private final Map<Integer, String> metadata = new HashMap<>();

        @Implementation
        protected void setDataSource(String path) {
            Movie movie;
            try {
                movie = read(path);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            metadata.clear();
            // Milliseconds, truncated from the movie length.
            metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(movie.durationUs / 1000));
            metadata.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            for (Track track : movie.tracks) {
                // Only the first video track supplies width, height and rotation; later video
                // tracks are skipped, since they also fail the audio test.
                if (track.video && !metadata.containsKey(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) {
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(track.width));
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(track.height));
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(track.rotation));
                } else if (track.audio) {
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
                }
            }
        }

        @Implementation
        protected String extractMetadata(int keyCode) {
            // null for any key this file did not set.
            return metadata.get(keyCode);
        }

        @Implementation
        protected android.graphics.Bitmap getFrameAtTime(long timeUs, int option) {
            // Always null, because there is no decoder to make frames.
            return null;
        }

        @Implementation
        protected void release() {
            // After release every key answers null.
            metadata.clear();
        }
    }

    /**
     * MediaPlayer: Robolectric's shadow player, which plays by the clock, given the length of an
     * MP4 file path it is handed (a path it has no length for and no MP4 at fails as on a device).
     */
    @Implements(android.media.MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            // Media info a test registered for this path wins. Otherwise the file is parsed and
            // its length registered in milliseconds. A file that is not an MP4 makes read throw
            // IOException before the shadow player sees it.
            DataSource source = DataSource.toDataSource(path);
            if (getMediaInfo(source) == null) {
                Movie movie = read(path);
                addMediaInfo(source, new MediaInfo((int) (movie.durationUs / 1000), 0));
            }
            super.setDataSource(path);
        }
    }

    /** Every stand-in class here, for {@code @Config(shadows = ...)}. */
    public static final Class<?>[] SHADOWS = {Extractor.class, Muxer.class, Retriever.class, Player.class};
}
