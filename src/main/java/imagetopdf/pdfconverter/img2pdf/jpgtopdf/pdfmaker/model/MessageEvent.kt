/*
 * Pairs a string key with optional data of any type; the no-argument constructor leaves key unset.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

class MessageEvent<T> {
    lateinit var key: String
    var data: T? = null

    constructor()

    constructor(key: String, data: T?) {
        this.key = key
        this.data = data
    }
}
