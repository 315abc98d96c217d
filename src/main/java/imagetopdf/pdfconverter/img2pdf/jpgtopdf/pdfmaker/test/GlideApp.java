/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

public final class GlideApp
{
}
