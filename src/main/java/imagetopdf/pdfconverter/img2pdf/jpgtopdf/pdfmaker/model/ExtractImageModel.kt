/*
 * Bundles extracted LocalMedia items with a success flag and an error code.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import com.luck.picture.lib.entity.LocalMedia
import java.util.ArrayList

data class ExtractImageModel(val list:ArrayList<LocalMedia>,val isSuccess:Boolean,val error:Int) {
}
