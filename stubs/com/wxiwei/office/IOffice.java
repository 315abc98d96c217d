// Stand-in for the office document engine's com.wxiwei.office.IOffice (a native-backed renderer no registry serves):
// a plain engine that opens a text or Office Open XML document (.txt, .docx, .pptx, .xlsx), pulls out its text and
// hands it back as a Word view through the calls the app makes. Other formats get error(ERROR_FORMAT).
package com.wxiwei.office;

import android.app.Activity;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.wxiwei.office.wp.control.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class IOffice {
    /** The file is missing or can't be read. */
    public static final int ERROR_READ = 2;
    /** The document is damaged: its parts can't be parsed. */
    public static final int ERROR_PARSE = 4;
    /** The engine doesn't show this kind of document. */
    public static final int ERROR_FORMAT = 6;
    /** onEventMethod type of a single tap on the document. */
    public static final byte EVENT_TAP = 7;

    private Word view;
    private boolean progressShown = true;

    public abstract Activity getActivity();

    public abstract String getAppName();

    public abstract File getTemporaryDirectory();

    /** Called (from any thread) once a document opened and getView() shows it. */
    public abstract void openFileFinish();

    public abstract void onActionInDisPlay();

    /** Touch events on the document; type EVENT_TAP for a single tap. */
    public abstract boolean onEventMethod(View view, MotionEvent e1, MotionEvent e2, float x, float y, byte type);

    /** Told when a document can't be shown (ERROR_READ, ERROR_PARSE, ERROR_FORMAT). */
    public void error(int code) {
    }

    public View getView() {
        return view;
    }

    public void showProgressBar(boolean show) {
        progressShown = show;
    }

    public boolean isProgressBarShown() {
        return progressShown;
    }

    /** Reads the document on a thread of its own, then builds its view (or reports the error) on the main thread. */
    public void openFile(String path) {
        final Activity activity = getActivity();
        new Thread(() -> {
            int failure = 0;
            String read = null;
            try {
                read = readText(new File(path));
            } catch (UnsupportedOperationException e) {
                failure = ERROR_FORMAT;
            } catch (IOException e) {
                failure = ERROR_READ;
            } catch (Exception e) {
                failure = ERROR_PARSE;
            }
            final int code = failure;
            final String text = read;
            activity.runOnUiThread(() -> {
                if (code != 0) {
                    error(code);
                    return;
                }
                view = new Word(activity, text, this);
                openFileFinish();
            });
        }, "office-open").start();
    }

    static String readText(File file) throws Exception {
        if (file == null || !file.isFile()) throw new IOException("cannot read " + file);
        String name = file.getName().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "txt":
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            case "docx":
                return zipText(file, "word/document.xml", null);
            case "pptx":
                return zipText(file, null, "ppt/slides/slide");
            case "xlsx":
                return zipText(file, "xl/sharedStrings.xml", null);
            default:
                throw new UnsupportedOperationException(ext);
        }
    }

    /** The text of one part, or of every part whose name starts with prefix (in page order), of an OOXML file. */
    private static String zipText(File file, String part, String prefix) throws Exception {
        StringBuilder out = new StringBuilder();
        try (ZipFile zip = new ZipFile(file)) {
            List<String> names = new ArrayList<>();
            if (part != null) {
                names.add(part);
            } else {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    if (entry.getName().startsWith(prefix) && entry.getName().endsWith(".xml")) names.add(entry.getName());
                }
                names.sort((a, b) -> Integer.compare(number(a), number(b)));
            }
            for (String n : names) {
                ZipEntry entry = zip.getEntry(n);
                if (entry == null) throw new IOException("no " + n);
                try (InputStream in = zip.getInputStream(entry)) {
                    xmlText(in, out);
                }
            }
        }
        return out.toString();
    }

    private static int number(String name) {
        String digits = name.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Text of the t elements (w:t, a:t, xlsx t), a line break after each paragraph (w:p, a:p) or string (si). */
    private static void xmlText(InputStream in, StringBuilder out) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        boolean inText = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                inText = "t".equals(parser.getName());
            } else if (event == XmlPullParser.TEXT && inText) {
                out.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                inText = false;
                String tag = parser.getName();
                if ("p".equals(tag) || "si".equals(tag)) out.append('\n');
            }
        }
    }

    public void dispose() {
        view = null;
    }

    public void destroyEngine() {
    }
}
