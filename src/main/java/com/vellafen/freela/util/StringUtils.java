/*
 * Groups string checks, copying to the clipboard, comma joining and splitting, building and
 * stripping picture URLs, and a Base64 round trip of string lists through Java serialization.
 * shuzuToString and stringToShuZu undo each other for items without commas. SceneList2String and
 * String2SceneList must be used as a pair, because the text is Base64 of serialized ArrayList
 * bytes.
 */
package com.vellafen.freela.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /** Folder of topic pictures on the file server: .../topic/<userType>/<userId>/<file>. */
    private static final String TOPIC_PICTURE_BASE = "http://203.0.113.10:9090/files/resources/static/topic/";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 只含数字、字母和汉字（没有特殊字符） */
    private static final Pattern NUM_OR_HANZI = Pattern.compile("^[0-9A-Za-z\\u4e00-\\u9fa5]+$");

    /** null、空串或只有空白 */
    public static boolean isBlank(String str) {
        // trim removes every character up to U+0020, so a string of only tabs or newlines also
        // counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** null 或空串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 两个字符串相等（都为 null 也算相等） */
    public static boolean isEquals(String actual, String expected) {
        // Returns true when both are null and false when only one is, without throwing.
        return actual == null ? expected == null : actual.equals(expected);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 判断是否只由数字、字母和汉字组成（不含特殊字符、空格）
     */
    public static boolean isHasNumOrHanzi(String str) {
        return str != null && NUM_OR_HANZI.matcher(str).matches();
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, only the plain text.
        cmb.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    /**
     * 列表用逗号连成字符串，如 [a, b] 得到 "a,b"
     */
    public static String shuzuToString(List<String> list) {
        if (list == null) {
            // null maps to null, while an empty list gives an empty string.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 逗号分隔的字符串拆成列表（shuzuToString 的逆操作），空串得到空列表
     */
    public static List<String> stringToShuZu(String str) {
        List<String> list = new ArrayList<String>();
        if (isEmpty(str)) {
            return list;
        }
        // String.split drops trailing empty pieces, so "a,b," gives [a, b] while ",a" gives ["",
        // a]. Empty items in the joined form are not always recovered.
        for (String s : str.split(",")) {
            list.add(s);
        }
        return list;
    }

    /**
     * 去掉图片地址中的 "http://主机" 部分，得到服务器上的相对路径；已是相对路径的原样返回
     */
    public static String stringToShuZu2(String url) {
        if (url == null) {
            return null;
        }
        int scheme = url.indexOf("://");
        // Anything that does not start with http, or has no "://", is treated as already relative
        // and returned unchanged.
        if (!url.startsWith("http") || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return path < 0 ? "" : url.substring(path);
    }

    /**
     * 逗号分隔的字符串拆成 ArrayList
     */
    public static List<String> stringToShuZu3(String str) {
        return new ArrayList<String>(stringToShuZu(str));
    }

    /**
     * 图片的完整地址。type 1：活动（topic）图片，位于发布者的目录下。
     * 已是完整地址（含 http）的原样返回。
     */
    public static String getPictureUrl(int type, String fileName, String userType, String userId) {
        // A name that contains http anywhere, not only at the start, is treated as a full URL.
        if (fileName == null || fileName.contains("http")) {
            return fileName;
        }
        if (type == 1) {
            // Example: userType "2", userId "15" and "a.jpg" give the base followed by 2/15/a.jpg.
            // A null userType or userId becomes the text null in the path.
            return TOPIC_PICTURE_BASE + userType + "/" + userId + "/" + fileName;
        }
        // For any type other than 1, the bare file name is returned.
        return fileName;
    }

    /**
     * 把列表序列化成 Base64 字符串（用于存入缓存）
     */
    public static String SceneList2String(List<String> sceneList) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // Copying into an ArrayList, which is Serializable, lets any List implementation be
        // written. A null list throws NullPointerException here.
        objectOutputStream.writeObject(new ArrayList<String>(sceneList));
        // Closing flushes the object stream's buffer into the byte array before the bytes are
        // read.
        objectOutputStream.close();
        // NO_WRAP gives one line with no newlines; decoding uses the same flag.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * SceneList2String 的逆操作
     */
    @SuppressWarnings("unchecked")
    public static List<String> String2SceneList(String sceneListString) throws IOException, ClassNotFoundException {
        // Text that is not valid Base64 makes decode throw IllegalArgumentException. Bytes that
        // are not a serialized stream make the ObjectInputStream constructor throw IOException.
        byte[] bytes = Base64.decode(sceneListString, Base64.NO_WRAP);
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            // The cast is unchecked. A non-List object fails here with ClassCastException, while a
            // List holding other element types fails only when those elements are used.
            return (List<String>) objectInputStream.readObject();
        } finally {
            objectInputStream.close();
        }
    }
}
