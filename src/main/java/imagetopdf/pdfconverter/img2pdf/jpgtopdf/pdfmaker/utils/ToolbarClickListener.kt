/*
 * Each instance is bound to one pen choice, fixed by type. When clicked, it redraws the strokes of
 * all three colour cards so only the chosen card is highlighted, then sets that pen colour on
 * canvas. Three instances given the same cards and pad with types 0, 1 and 2 behave as one
 * single-choice picker.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.view.View
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.android.material.card.MaterialCardView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditActivity

/**
 * Picks one of three pen colours on the signature pad (type 0 blue, 1 red, 2 black) and marks its card.
 */
class ToolbarClickListener : View.OnClickListener {
    lateinit var utils: DialogUtils
    lateinit var view : MaterialCardView
    lateinit var actiivtu : ImageEditActivity
    lateinit var view1 : MaterialCardView
    lateinit var view2 : MaterialCardView
    lateinit var canvas: SignaturePad
    /**
     * type values other than 0, 1 and 2 make onClick do nothing.
     */
    var type =0


    /**
     * Every lateinit field is set here, so none can be read uninitialised after construction.
     */
    constructor(
        utils: DialogUtils,
        view: MaterialCardView,
        actiivtu: ImageEditActivity,
        view1: MaterialCardView,
        view2: MaterialCardView,
        canvas: SignaturePad,
        type1: Int

    ) {
        this.utils = utils
        this.type = type1
        this.view = view
        this.actiivtu = actiivtu
        this.view1 = view1
        this.view2 = view2
        this.canvas = canvas
    }



    override fun onClick(v: View) {

        // Every branch restyles all three cards, so the outcome doesn't depend on which card was
        // highlighted before.
        when(type)
        {
            0-> {
                DialogUtils.applyCardStroke(view,"#406ec6",actiivtu,true)
                DialogUtils.applyCardStroke(view1,"#c33333",actiivtu,false)
                DialogUtils.applyCardStroke(view2,"#000000",actiivtu,false)
                // Pen colours are set separately from the card strokes; for blue and red they
                // differ from the stroke colour, and for black they match.
                canvas.setPenColor(android.graphics.Color.parseColor("#2f8bf6"));



            }
            1-> {
                DialogUtils.applyCardStroke(view,"#406ec6",actiivtu,false)
                DialogUtils.applyCardStroke(view1,"#c33333",actiivtu,true)
                DialogUtils.applyCardStroke(view2,"#000000",actiivtu,false)
                canvas.setPenColor(android.graphics.Color.parseColor("#E53935"))
            }
            2-> {
                DialogUtils.applyCardStroke(view,"#406ec6",actiivtu,false)
                DialogUtils.applyCardStroke(view1,"#c33333",actiivtu,false)
                DialogUtils.applyCardStroke(view2,"#000000",actiivtu,true)
                canvas.setPenColor(android.graphics.Color.parseColor("#000000"))
            }

        }



    }
}
