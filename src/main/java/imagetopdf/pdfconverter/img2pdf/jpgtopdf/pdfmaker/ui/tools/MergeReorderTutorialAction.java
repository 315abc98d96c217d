/*
 * Records in app preferences that a merge-screen tutorial was seen. Mode 0 marks the add-more
 * tutorial. Any other mode marks the reorder tutorial and then starts the add-more tutorial, so
 * the two play in sequence.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MergeReorderTutorialAction implements Function0 {
    public final MergeReorderActivity activity;
    public final int mode;

    public MergeReorderTutorialAction(MergeReorderActivity mergeReorderActivity, int i) {
        this.mode = i;
        this.activity = mergeReorderActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MergeReorderActivity mergeReorderActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = MergeReorderActivity.DEFAULT_INDEX;
                PreferenceAdapter preferenceAdapter = PreferenceAdapter.getInstance(mergeReorderActivity);
                // PreferenceAdapter.putBoolean commits right away, so the flag is stored before
                // this returns.
                preferenceAdapter.putBoolean("IS_MERGE_ADD_MORE_TUTORIAL", true);
                return Unit.INSTANCE;
            default:
                int i2 = MergeReorderActivity.DEFAULT_INDEX;
                PreferenceAdapter preferenceAdapter2 = PreferenceAdapter.getInstance(mergeReorderActivity);
                // The reorder flag is saved before the next tutorial is shown.
                preferenceAdapter2.putBoolean("IS_MERGE_REORDER_TUTORIAL", true);
                mergeReorderActivity.showAddMoreTutorial();
                return Unit.INSTANCE;
        }
    }
}
