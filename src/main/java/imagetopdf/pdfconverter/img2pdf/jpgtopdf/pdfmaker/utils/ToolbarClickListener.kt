package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.android.material.card.MaterialCardView
import com.yandex.div.core.Div2Logger
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.divs.DivActionBeaconSender
import com.yandex.div.core.view2.divs.DivActionBinder
import com.yandex.div.core.view2.divs.DivActionBinderKt
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div2.DivAction
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditActivity

/**
 * Serves two kinds of click: picking one of three pen colours on the signature pad, or running a
 * bound action and then showing an overflow menu. The second constructor fixes type to 3, so its
 * listeners always take the else branch.
 */
class ToolbarClickListener : View.OnClickListener {
    lateinit var utils: DialogUtils
    lateinit var view : MaterialCardView
    lateinit var actiivtu : ImageEditActivity
    lateinit var view1 : MaterialCardView
    lateinit var view2 : MaterialCardView
    lateinit var canvas: SignaturePad
    var type =0
    lateinit var binder: DivActionBinder
    lateinit var bindingContext: BindingContext
    lateinit var target: View
    lateinit var action: DivAction
    lateinit var captureFocusOnAction: Expression<Boolean>
    lateinit var fl: OverflowMenuWrapper


    /**
     * Only 0, 1 or 2 are meant for type1 here, because the else branch in onClick reads fields
     * that only the other constructor sets.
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

    constructor(
        binder: DivActionBinder,
        bindingContext: BindingContext,
        target: View,
        action: DivAction,
        captureFocusOnAction: Expression<Boolean>,
        h: OverflowMenuWrapper
    ) {
        type =3
        this.binder = binder
        this.bindingContext = bindingContext
        this.target = target
        this.action = action
        this.captureFocusOnAction = captureFocusOnAction
        this.fl = h
    }


    override fun onClick(v: View) {

        when(type)
        {
            // Every branch sets all three strokes, so exactly one card ends up highlighted
            // whichever one was selected before.
            0-> {
                DialogUtils.applyCardStroke(view,"#406ec6",actiivtu,true)
                DialogUtils.applyCardStroke(view1,"#c33333",actiivtu,false)
                DialogUtils.applyCardStroke(view2,"#000000",actiivtu,false)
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
            else->{
                val logger: Div2Logger = binder.b
                logger.javaClass
                val beaconSender: DivActionBeaconSender = binder.c
                val resolver: ExpressionResolver = bindingContext.b
                beaconSender.b(action, resolver)
                // v is the clicked view, while the popup below is anchored to target, which need
                // not be the same view.
                DivActionBinderKt.a(v, captureFocusOnAction, bindingContext.a.`getInputFocusTracker$div_release`(), resolver)


                // show the overflow menu anchored to the target view
                val popup = PopupMenu(target.getContext(), target)
                // When fl.c is null the call is skipped and the popup is still shown.
                fl.c?.a(popup)
                popup.show()
            }

        }



    }
}
