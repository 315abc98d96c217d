/*
 * Adds a centred text sticker to ImageEditActivity's sticker view in two passes. Mode 0 posts a
 * copy of itself with mode 1 to that view's message queue. The later run builds the TextSticker
 * from the stored text and colour and adds it. Any mode other than 0 takes the building path.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit;

import android.text.Layout;

import com.xiaopo.flying.sticker.TextSticker;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityImageEditBinding;

public final class StickerTextRunnable implements Runnable {
    public final ImageEditActivity activity;
    public final int mode;
    public final String text;
    public final int color;

    public StickerTextRunnable(ImageEditActivity imageEditActivity, String str, int i, int i2) {
        this.mode = i2;
        this.activity = imageEditActivity;
        this.text = str;
        this.color = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.text;
        ImageEditActivity imageEditActivity = this.activity;
        int i = this.color;
        switch (this.mode) {
            case 0:
                // Defers adding the sticker until the sticker view has been laid out
                int i2 = ImageEditActivity.defaultPosition;
                ((ActivityImageEditBinding) imageEditActivity.getBinding()).stickersImgEdit.post(new StickerTextRunnable(imageEditActivity, str, i, 1));
                return;
            default:
                TextSticker textSticker = new TextSticker(imageEditActivity);
                textSticker.setText(str);
                textSticker.setTextColor(i);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                // Resizing comes after the text, colour and alignment are set, so it works on the
                // final content.
                textSticker.resizeText();
                int i3 = ImageEditActivity.defaultPosition;
                ((ActivityImageEditBinding) imageEditActivity.getBinding()).stickersImgEdit.addSticker(textSticker);
                return;
        }
    }
}
