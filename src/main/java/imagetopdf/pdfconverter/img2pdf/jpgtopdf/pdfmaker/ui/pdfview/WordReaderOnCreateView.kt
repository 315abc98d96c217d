package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import com.wxiwei.office.IOffice

/** The reader's office engine, under the name BackgroundTask's document-shown branch gives it. */
typealias WordReaderOnCreateView = IOffice
