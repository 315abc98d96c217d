package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

/** The merge selection screen whose protected files are being asked for their passwords. */
class MergeCallback(@JvmField val activity: ToolsSelectionActivity)
