/*
 * Relays a timer's tick and finish to the view's current tickListener. It reads the field on every
 * call, so a listener set after the timer started still receives callbacks, and nothing happens
 * while the field is null.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView;

class EasyCountDownTickForwarder implements CountDownInterface {
    public final EasyCountDownTextview countDownView;

    public EasyCountDownTickForwarder(EasyCountDownTextview countDownView) {
        this.countDownView = countDownView;
    }

    @Override
    public final void onTick(long milliUntilFinished) {
        if (this.countDownView.tickListener != null) {
            this.countDownView.tickListener.onTick(milliUntilFinished);
        }
    }

    @Override
    public final void onFinish() {
        if (this.countDownView.tickListener != null) {
            this.countDownView.tickListener.onFinish();
        }
    }
}
