package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.scroll

/** Marks a screen that handles taps on the document view itself. */
interface TapHandler
