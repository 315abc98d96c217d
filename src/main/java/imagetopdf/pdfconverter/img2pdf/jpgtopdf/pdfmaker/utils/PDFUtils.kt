package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

/**
 * The screens and view models only create one (no member is called on it); it holds no state.
 */
class PDFUtils
