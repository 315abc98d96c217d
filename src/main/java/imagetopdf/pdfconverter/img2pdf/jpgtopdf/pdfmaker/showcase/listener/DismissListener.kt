/*
 * Declares DismissListener, an interface with no members to implement.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.showcase.listener

interface DismissListener
