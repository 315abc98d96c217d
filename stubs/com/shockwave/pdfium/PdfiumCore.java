// Stand-in for PDFium's com.shockwave.pdfium.PdfiumCore (native code that can't run on the JVM): the members the
// app calls, handing on to Apache PDFBox 2.0 for opening (with password), page count, page size in points and
// pixels, and rendering a page (or a region of it) into an android.graphics.Bitmap.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class PdfiumCore {
    /** The message callers compare to tell a damaged or non-PDF file apart. */
    static final String NOT_PDF = "cannot create document: File not in PDF format or corrupted.";
    static final String PASSWORD = "Password required or incorrect password.";

    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        return newDocument(readAll(fd), password);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        try {
            return new PdfDocument(PDDocument.load(data, password == null ? "" : password));
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException(PASSWORD);
        } catch (IOException | RuntimeException e) {
            throw new IOException(NOT_PDF, e);
        }
    }

    /** Reads the whole file from offset 0 without moving or closing the caller's descriptor. */
    private static byte[] readAll(ParcelFileDescriptor fd) throws IOException {
        FileChannel channel = new FileInputStream(fd.getFileDescriptor()).getChannel();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer buf = ByteBuffer.allocate(64 * 1024);
        long pos = 0;
        int n;
        while ((n = channel.read(buf, pos)) > 0) {
            out.write(buf.array(), 0, n);
            pos += n;
            buf.clear();
        }
        return out.toByteArray();
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /** PDFium loads pages lazily; PDFBox reads them on demand, so this only checks the index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    private static PDRectangle size(PdfDocument doc, int pageIndex) {
        org.apache.pdfbox.pdmodel.PDPage page = doc.document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        int rotation = page.getRotation();
        return rotation % 180 == 0 ? box : new PDRectangle(box.getHeight(), box.getWidth());
    }

    public int getPageWidthPoint(PdfDocument doc, int pageIndex) {
        return (int) size(doc, pageIndex).getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int pageIndex) {
        return (int) size(doc, pageIndex).getHeight();
    }

    /** Page width in pixels at the screen's density. */
    public int getPageWidth(PdfDocument doc, int pageIndex) {
        return (int) (size(doc, pageIndex).getWidth() * densityDpi / 72f);
    }

    public int getPageHeight(PdfDocument doc, int pageIndex) {
        return (int) (size(doc, pageIndex).getHeight() * densityDpi / 72f);
    }

    /**
     * Renders page pageIndex scaled to drawSizeX x drawSizeY pixels with its top left corner at (startX, startY)
     * of the bitmap (negative starts render a region of a larger page); what falls outside the bitmap is cut off.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        PDRectangle page = size(doc, pageIndex);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.setBackground(Color.WHITE); // PDFBox clears the page area with the background colour first
            g.fillRect(startX, startY, drawSizeX, drawSizeY);
            g.translate(startX, startY);
            doc.renderer.setAnnotationsFilter(annotation -> renderAnnot);
            doc.renderer.renderPageToGraphics(pageIndex, g,
                    drawSizeX / page.getWidth(), drawSizeY / page.getHeight());
        } catch (IOException e) {
            // like PDFium, a page that fails part way keeps what was drawn; the caller gets no error
            e.printStackTrace();
        } finally {
            g.dispose();
        }
        int[] pixels = new int[w * h];
        image.getRGB(0, 0, w, h, pixels, 0, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
            // nothing is left to release
        }
    }
}
