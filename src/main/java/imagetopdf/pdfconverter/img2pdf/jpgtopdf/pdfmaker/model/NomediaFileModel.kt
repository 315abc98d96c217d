/*
 * Declares an empty class with no fields or methods.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

class NomediaFileModel
