package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback that receives the signature list and returns Unit.
 */
public final class SignatureListObserver implements Function1 {
    public final SignatureCropActivity activity;

    public SignatureListObserver(SignatureCropActivity signatureCropActivity) {
        this.activity = signatureCropActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be an ArrayList; anything else throws here. The list goes to
        // finishWithCutPath (observers run on the main thread).
        ArrayList arrayList = (ArrayList) obj;
        int i = SignatureCropActivity.DEFAULT_POSITION;
        SignatureCropActivity signatureCropActivity = this.activity;
        SignatureCropResultKt.finishWithCutPath(signatureCropActivity, arrayList);
        return Unit.INSTANCE;
    }
}
