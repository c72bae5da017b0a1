/* Stand-in for the device at the far end of the P2P library (a camera with an SD card): plain,
 * in memory. A test (or the start command) gives a device id the recordings on its card with
 * addVideo; PPCS_APIs hands this class what the app writes on channel 2 of that device's sessions,
 * and it answers the way the app reads: the recording list (IO control 16) and a recording's
 * length (stream type 20) on channel 2 behind a 10-byte command head, and a download (stream
 * type 17) as the file's bytes from the asked start position on channel 4. Devices with no
 * recordings given say nothing. Heads: 4-byte stream head (bytes 0..2 size, byte 3 type; type 0 is
 * an IO control of 4 bytes, type little-endian in its first 2); command head: start code (the task
 * id for channel 4), command, length, version, little-endian. */
package com.p2p.pppp_api;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSide {

    private static final int CHUNK = 4096;

    private static final Map<String, List<Video>> sVideos = new HashMap<>();
    /** Bytes the app wrote on channel 2 per session, not yet a whole message. */
    private static final Map<Integer, ByteArrayOutputStream> sPending = new HashMap<>();

    private static final class Video {
        final String time;
        final String name;
        final File file;

        Video(String time, String name, File file) {
            this.time = time;
            this.name = name;
            this.file = file;
        }
    }

    /**
     * A recording on the device's card: time is its date as the device lists it (e.g.
     * "2017-02-23"), name its file name (characters 4..9 the start time HHMMSS, e.g.
     * "REC_162512.mp4").
     */
    public static synchronized void addVideo(String deviceId, String time, String name, File file) {
        List<Video> list = sVideos.get(deviceId);
        if (list == null) {
            list = new ArrayList<>();
            sVideos.put(deviceId, list);
        }
        list.add(new Video(time, name, file));
    }

    public static synchronized void reset() {
        sVideos.clear();
        sPending.clear();
    }

    /** Called by PPCS_APIs with what the app wrote on a session's channel. */
    static synchronized void onAppWrite(String deviceId, int handle, int channel, byte[] data, int size) {
        if (channel != 2 || !sVideos.containsKey(deviceId)) {
            return;
        }
        ByteArrayOutputStream pending = sPending.get(handle);
        if (pending == null) {
            pending = new ByteArrayOutputStream();
            sPending.put(handle, pending);
        }
        pending.write(data, 0, size);
        byte[] all = pending.toByteArray();
        int pos = 0;
        while (all.length - pos >= 4) {
            int length = (all[pos] & 0xff) | (all[pos + 1] & 0xff) << 8 | (all[pos + 2] & 0xff) << 16;
            int type = all[pos + 3] & 0xff;
            if (all.length - pos - 4 < length) {
                break;
            }
            byte[] body = new byte[length];
            System.arraycopy(all, pos + 4, body, 0, length);
            pos += 4 + length;
            answer(deviceId, handle, type, body);
        }
        pending.reset();
        pending.write(all, pos, all.length - pos);
    }

    private static void answer(String deviceId, int handle, int type, byte[] body) {
        try {
            if (type == 0 && body.length >= 2) {
                int ioCtrl = (body[0] & 0xff) | (body[1] & 0xff) << 8;
                if (ioCtrl == 16) {
                    JSONArray data = new JSONArray();
                    for (Video v : sVideos.get(deviceId)) {
                        data.put(new JSONObject().put("name", v.name).put("time", v.time).put("size", v.file.length()));
                    }
                    send(handle, 2, 0x0A01, 16, new JSONObject().put("isWifi", true).put("data", data).toString().getBytes("UTF-8"));
                }
                return;
            }
            JSONObject ask = new JSONObject(new String(body, "UTF-8"));
            Video video = find(deviceId, ask.optString("name"), ask.optString("time"));
            int taskId = ask.optInt("taskId");
            if (type == 20 && video != null) {
                JSONObject d = new JSONObject().put("name", video.name).put("time", video.time)
                        .put("videoDuration", durationUs(video.file));
                send(handle, 2, 0x0A01, 20, new JSONObject().put("data", d).toString().getBytes("UTF-8"));
            } else if (type == 17 && video != null) {
                byte[] file = read(video.file);
                int from = (int) Math.min(file.length, Math.max(0, Long.parseLong(ask.optString("startPostion", "0"))));
                for (int off = from; off < file.length; off += CHUNK) {
                    byte[] chunk = new byte[Math.min(CHUNK, file.length - off)];
                    System.arraycopy(file, off, chunk, 0, chunk.length);
                    send(handle, 4, taskId, 17, chunk);
                }
            }
        } catch (JSONException | IOException | NumberFormatException e) {
            // a message the device does not understand gets no answer
        }
    }

    private static Video find(String deviceId, String name, String time) {
        for (Video v : sVideos.get(deviceId)) {
            if (v.name.equals(name) && v.time.equals(time)) {
                return v;
            }
        }
        return null;
    }

    private static void send(int handle, int channel, int startCode, int cmd, byte[] data) {
        byte[] out = new byte[10 + data.length];
        putShort(out, 0, startCode);
        putShort(out, 2, cmd);
        out[4] = (byte) data.length;
        out[5] = (byte) (data.length >> 8);
        out[6] = (byte) (data.length >> 16);
        out[7] = (byte) (data.length >> 24);
        putShort(out, 8, 0x0100);
        System.arraycopy(data, 0, out, 10, data.length);
        PPCS_APIs.feed(handle, channel, out);
    }

    private static void putShort(byte[] b, int index, int value) {
        b[index] = (byte) value;
        b[index + 1] = (byte) (value >> 8);
    }

    /** The MP4's length in microseconds; 0 for a file that is no MP4. */
    private static long durationUs(File file) {
        try {
            IsoFile iso = new IsoFile(file.getAbsolutePath());
            try {
                MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
                return mvhd.getDuration() * 1000000L / mvhd.getTimescale();
            } finally {
                iso.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
