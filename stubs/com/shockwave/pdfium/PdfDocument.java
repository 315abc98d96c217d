// Stand-in for PDFium's com.shockwave.pdfium.PdfDocument: the handle of an open document, here an Apache
// PDFBox PDDocument, handed back by PdfiumCore.newDocument and passed to its other calls.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }
}
