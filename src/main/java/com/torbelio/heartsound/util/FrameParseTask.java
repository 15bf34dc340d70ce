/*
 * Parses an XML resource whose item elements carry drawable and duration attributes into
 * AnimationFrame objects, loading each frame's raw image bytes without decoding them. It runs on
 * the background thread started by FrameLoader and posts the resulting list, through
 * FrameListPostTask, to the context's main looper. An IOException or XmlPullParserException is
 * printed, and the frames collected up to that point are still posted.
 */
package com.torbelio.heartsound.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class FrameParseTask implements Runnable {

    final Context context;
    final int resid;
    final FrameListListener callback;

    FrameParseTask(Context context, int resid, FrameListListener callback) {
        this.context = context;
        this.resid = resid;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<AnimationFrame> frames = new ArrayList<AnimationFrame>();
        XmlResourceParser xmlResourceParser = context.getResources().getXml(resid);
        try {
            int type = xmlResourceParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {

                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only item elements produce frames; all other tags are skipped, and
                        // nesting is not checked.
                        if (xmlResourceParser.getName().equals("item")) {
                            byte[] data = null;
                            // Display time in milliseconds used when the item has no duration
                            // attribute or its value cannot be read as an int.
                            int duration = 1000;
                            for (int i = 0; i < xmlResourceParser.getAttributeCount(); i++) {
                                if (xmlResourceParser.getAttributeName(i).equals("drawable")) {
                                    // In a compiled resource a reference value reads as '@'
                                    // followed by the decimal id, so dropping the first character
                                    // leaves the id to parse.
                                    int id = Integer
                                            .parseInt(xmlResourceParser.getAttributeValue(i).substring(1));
                                    // The whole raw resource is copied into memory;
                                    // try-with-resources closes the stream even if the copy fails.
                                    try (InputStream in = context.getResources().openRawResource(id)) {
                                        data = IOUtils.toByteArray(in);
                                    }
                                } else if (xmlResourceParser.getAttributeName(i).equals("duration")) {
                                    duration = xmlResourceParser.getAttributeIntValue(i, 1000);
                                }
                            }
                            AnimationFrame frame = new AnimationFrame();
                            frame.data = data;
                            frame.duration = duration;
                            frames.add(frame);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                // Advancing after every event is what moves the loop toward END_DOCUMENT.
                type = xmlResourceParser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // The parser is closed before posting, whether or not parsing failed.
        xmlResourceParser.close();
        new Handler(context.getMainLooper()).post(new FrameListPostTask(this, frames));
    }
}
