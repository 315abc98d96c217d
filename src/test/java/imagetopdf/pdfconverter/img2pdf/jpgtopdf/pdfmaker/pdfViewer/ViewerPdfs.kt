/*
 * Builds fixture files for the viewer tests with OpenPDF, plus a minimal .docx written directly as
 * a zip.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer

import com.lowagie.text.Document
import com.lowagie.text.Paragraph
import com.lowagie.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Writes the test PDFs of the viewer area with OpenPDF: [pages] A4 pages, each with a black box, optionally locked;
 * and a .docx of two paragraphs for the reader.
 */
object ViewerPdfs {
    /**
     * Each page gets a "Page i" paragraph and a filled black rectangle; the parent folder is
     * created first so nested paths work.
     */
    fun write(file: File, pages: Int, password: String? = null): File {
        file.parentFile?.mkdirs()
        val document = Document()
        val writer = PdfWriter.getInstance(document, FileOutputStream(file))
        if (password != null) {
            // The encryption is set before document.open(), because OpenPDF takes encryption
            // settings only while the document is still closed. The given password becomes the
            // user password, and printing is the only permission granted.
            writer.setEncryption(password.toByteArray(), "owner".toByteArray(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128)
        }
        document.open()
        for (i in 1..pages) {
            // A new page starts only from the second iteration, so the file has exactly the
            // requested number of pages.
            if (i > 1) document.newPage()
            document.add(Paragraph("Page $i"))
            val cb = writer.directContent
            // rectangle takes x, y, width and height, so the box spans (100, 100)-(300, 300) in
            // PDF space, with the origin at the bottom left.
            cb.rectangle(100f, 100f, 200f, 200f)
            cb.fill()
        }
        document.close()
        return file
    }

    fun writeDocx(file: File): File {
        // The archive holds only word/document.xml, with the two paragraphs "Hello reader" and
        // "Second line".
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("word/document.xml"))
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>" +
                "<w:p><w:r><w:t>Hello reader</w:t></w:r></w:p><w:p><w:r><w:t>Second line</w:t></w:r></w:p>" +
                "</w:body></w:document>").toByteArray())
            zip.closeEntry()
        }
        return file
    }
}
