/*
 * Adds nothing to DialogListener; callers override its empty hooks.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners

public open class AppUpdateListener : DialogListener()
