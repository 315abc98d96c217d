// Stand-in for PDFium's com.shockwave.pdfium.PdfPasswordException (native PDFium can't run on the JVM):
// thrown by the PdfiumCore stand-in when a document needs a password or the one given is wrong.
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException() {
        super();
    }

    public PdfPasswordException(String message) {
        super(message);
    }
}
