package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.graphics.drawable.Drawable

/** One app that takes a shared PDF, as the share sheet lists it: its name, icon and package. */
class ShareModel(val label: String, val icon: Drawable, val packageName: String)
