// Stand-in for the iFlytek MSC SDK's IdentityVerifier (com.iflytek.cloud), which sends face images and
// group commands to iFlytek's cloud. The cloud is not here: the stand-in keeps the faces and groups in
// memory for the process. A face is known by its level, the mean luma of the bright pixels (160 or more)
// of the image (the form FaceDetector's stand-in finds). Enrolling (sst "enroll", auth_id) stores the
// level of the written image; "ipt" "add" (scope=person,group_id=..,auth_id=..) puts a face into a group;
// identifying (sst "identify", group_id in the write params) scores each face of the group 100 minus
// twice the level difference and lists them best first. The groups start with those the system property
// freela.faces lists ("group:auth_id:level", ';'-separated; default: group 00000000 with the seed's face
// gift freela-face-713 at level 224). Answers come through the listener, posted on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IdentityVerifier {

    static final int ERROR_NO_FACE = 11700;
    static final int ERROR_BAD_COMMAND = 10106;

    private static final Map<String, Integer> FACES = new HashMap<String, Integer>();
    private static final Map<String, Set<String>> GROUPS = new HashMap<String, Set<String>>();
    private static boolean seeded;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private IdentityListener listener;
    private String writeParams = "";
    private byte[] written;

    private IdentityVerifier() {
    }

    public static IdentityVerifier createVerifier(Context context, Object initListener) {
        synchronized (FACES) {
            if (!seeded) {
                seeded = true;
                for (String face : System.getProperty("freela.faces", "00000000:freela-face-713:224").split(";")) {
                    String[] f = face.split(":");
                    if (f.length == 3) {
                        FACES.put(f[1], Integer.parseInt(f[2].trim()));
                        group(f[0]).add(f[1]);
                    }
                }
            }
        }
        return new IdentityVerifier();
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void startWorking(IdentityListener listener) {
        this.listener = listener;
    }

    public void writeData(String scene, String params, byte[] data, int offset, int length) {
        writeParams = params == null ? "" : params;
        written = new byte[length];
        System.arraycopy(data, offset, written, 0, length);
    }

    public void stopWrite(String scene) {
        int level = written == null ? -1 : level(written);
        if (level < 0) {
            report(listener, null, new SpeechError(ERROR_NO_FACE, "no face in the image"));
            return;
        }
        synchronized (FACES) {
            if ("enroll".equals(parameters.get("sst"))) {
                FACES.put(parameters.get("auth_id"), level);
                report(listener, "{\"ret\":0,\"auth_id\":\"" + parameters.get("auth_id") + "\"}", null);
            } else {
                List<String> candidates = new ArrayList<String>(), users = new ArrayList<String>(group(value(writeParams, "group_id")));
                Collections.sort(users, (a, b) -> Math.abs(level - FACES.get(a)) - Math.abs(level - FACES.get(b)));
                for (String user : users) {
                    int score = Math.max(0, 100 - 2 * Math.abs(level - FACES.get(user)));
                    candidates.add("{\"user\":\"" + user + "\",\"score\":" + score + "}");
                }
                report(listener, "{\"ret\":0,\"ifv_result\":{\"candidates\":" + candidates + "}}", null);
            }
        }
    }

    public void execute(String scene, String cmd, String params, IdentityListener listener) {
        String group = value(params, "group_id"), user = value(params, "auth_id");
        synchronized (FACES) {
            if ("add".equals(cmd) && FACES.containsKey(user)) {
                group(group).add(user);
                report(listener, "{\"ret\":0,\"group_id\":\"" + group + "\",\"user\":\"" + user + "\"}", null);
            } else {
                report(listener, null, new SpeechError(ERROR_BAD_COMMAND, "no such face or command"));
            }
        }
    }

    public void destroy() {
        listener = null;
    }

    private static Set<String> group(String id) {
        Set<String> g = GROUPS.get(id);
        if (g == null) {
            GROUPS.put(id, g = new LinkedHashSet<String>());
        }
        return g;
    }

    /** "a=1,group_id=2,topc=3" -> the value of the key, or "". */
    private static String value(String params, String key) {
        for (String p : params.split(",")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equals(key)) {
                return p.substring(eq + 1).trim();
            }
        }
        return "";
    }

    /** The face's level: the mean luma of the image's bright pixels, or -1 when too few are bright. */
    private static int level(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return -1;
        }
        long sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (luma >= FaceDetector.BRIGHT) {
                    sum += luma;
                    count++;
                }
            }
        }
        return count < 400 ? -1 : (int) (sum / count);
    }

    private void report(final IdentityListener target, final String result, final SpeechError error) {
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    target.onError(error);
                } else {
                    target.onResult(new IdentityResult(result), true);
                }
            }
        });
    }
}
