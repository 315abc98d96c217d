/*
 * Declares an empty Security class with no members or behavior.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

class Security {}
