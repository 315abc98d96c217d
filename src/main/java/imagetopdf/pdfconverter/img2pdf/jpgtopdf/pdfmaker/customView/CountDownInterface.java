/*
 * Callbacks for a countdown: remaining milliseconds on each tick, then finish.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView;

public interface CountDownInterface {
    void onTick(long l);

    void onFinish();
}
