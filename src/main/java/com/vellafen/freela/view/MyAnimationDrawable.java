/*
 * Plays an animation-list drawable by hand. The XML is read once into a list of (drawable id,
 * duration) pairs. showFrame then sets one frame on the ImageView and posts itself for the next
 * after that frame's duration. Only the current frame's image is set at a time.
 */
package com.vellafen.freela.view;

import android.content.res.XmlResourceParser;
import android.util.Log;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧播放 animation-list：从 xml 里读出每一帧的图片和时长，按时长依次设置给 ImageView。
 * 每次只加载当前一帧，不像 AnimationDrawable 那样把所有帧一次读进内存。
 */
public class MyAnimationDrawable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * @param resourceId  animation-list 的 drawable 资源
     * @param onStart     显示第一帧时执行，可为 null
     * @param onComplete  最后一帧播放完后执行，可为 null
     */
    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 Runnable onStart, Runnable onComplete) {
        final List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = imageView.getContext().getResources().getXml(resourceId);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // Items without a drawable attribute are skipped; a missing duration defaults
                    // to 100 ms.
                    int drawable = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    int duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 100);
                    if (drawable != 0) {
                        frames.add(new int[]{drawable, duration});
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error is logged, and the frames read up to that point still play.
            Log.w("MyAnimationDrawable", "cannot read animation " + resourceId, e);
        } catch (IOException e) {
            Log.w("MyAnimationDrawable", "cannot read animation " + resourceId, e);
        } finally {
            parser.close();
        }
        // onStart runs on the calling thread before the first frame; with no frames, onComplete
        // follows at once.
        if (onStart != null) {
            onStart.run();
        }
        showFrame(imageView, frames, 0, onComplete);
    }

    private static void showFrame(final ImageView imageView, final List<int[]> frames,
                                  final int index, final Runnable onComplete) {
        if (index >= frames.size()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        int[] frame = frames.get(index);
        imageView.setImageResource(frame[0]);
        // Timing chains through the view's message queue: frames (a,100) and (b,200) show a at 0
        // ms and b at 100 ms, then run onComplete at 300 ms.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(imageView, frames, index + 1, onComplete);
            }
        }, frame[1]);
    }
}
