/*
 * Declares an empty public class with no fields or methods.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

public class SplitPDFUtils {
}
