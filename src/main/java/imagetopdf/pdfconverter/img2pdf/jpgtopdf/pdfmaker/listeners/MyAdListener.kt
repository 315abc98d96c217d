package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners

/**
 * Ad callbacks that AdImpl hands on to the screens. Every callback is a no-op, so a screen
 * overrides only the ones it uses.
 */
public open class MyAdListener {
    public open fun onAdLoaded() {
    }

    public open fun onNativeAdLoaded() {
    }

    public open fun onAdFailedToLoad() {
    }

    public open fun onAdFailed() {
    }

    public open fun onAdShown() {
    }

    public open fun onAdClicked() {
    }

    public open fun onAdClosed() {
    }

    public open fun onAdDismissed() {
    }

    public open fun onUserEarnedReward() {
    }
}
