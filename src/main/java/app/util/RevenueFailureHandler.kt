/*
 * Static helpers that build strings from prefixes, numbers and suffixes, apply small arithmetic
 * formulas, and handle BouncyCastle algorithm registration and DER sequence building. Several
 * helpers append to a caller's StringBuilder and return its text, so the builder stays changed
 * after the call. Others emit the current builder's text and return a new builder seeded with the
 * next prefix for the caller to continue with. A null String argument appears as the text "null"
 * in every result.
 */
package app.util

import androidx.appcompat.view.ActionMode
import java.io.PrintWriter
import java.util.ArrayList
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

class RevenueFailureHandler(val mode : Int) {

    /** Shared string building and arithmetic helpers. */
    companion object {
        @JvmStatic
        fun scaleOffset(value: Float, origin: Float, scale: Float, offset: Float): Float {
            // With value 5, origin 1, scale 2 and offset 3, the result is (5 - 1) * 2 + 3 = 11.
            return (value - origin) * scale + offset
        }

        @JvmStatic
        fun divideOffset(value: Int, origin: Int, divisor: Int, offset: Int): Int {
            // Integer division truncates toward zero: value 7, origin 1, divisor 4 and offset 0
            // give 1, and a divisor of 0 throws ArithmeticException.
            return (value - origin) / divisor + offset
        }

        @JvmStatic
        fun getFromEnd(list: ArrayList<*>, distance: Int): Any? {
            // distance 1 returns the last element; a distance of 0 or larger than the size throws
            // IndexOutOfBoundsException.
            return list[list.size - distance]
        }

        @JvmStatic
        fun appendInt(value: Int, prefix: String): String {
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun appendHex(value: Int, builder: StringBuilder): String {
            // Negative values appear in two's complement, so -1 adds "ffffffff".
            builder.append(Integer.toHexString(value))
            return builder.toString()
        }

        @JvmStatic
        fun appendLong(value: Long, prefix: String): String {
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun concat(first: String?, second: String?): String {
            // A null operand becomes "null", so concat(null, "a") is "nulla".
            return first + second
        }

        @JvmStatic
        fun joinThree(first: String, second: String?, third: String?): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        @JvmStatic
        fun joinFour(first: String, second: String?, third: String?, fourth: String?): String {
            return StringBuilder(first).append(second).append(third).append(fourth).toString()
        }

        @JvmStatic
        fun appendIntAndChar(builder: StringBuilder, value: Int, suffix: Char): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun appendLongAndString(builder: StringBuilder, value: Long, suffix: String?): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun appendObjectAndString(builder: StringBuilder, value: Any?, suffix: String?): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun appendListAndString(builder: StringBuilder, list: List<*>?, suffix: String?): String {
            builder.append(list)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun appendBooleanAndString(builder: StringBuilder, value: Boolean, suffix: String?): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun builderWithInt(value: Int, prefix: String, suffix: String?): StringBuilder {
            return StringBuilder(prefix).append(value).append(suffix)
        }

        @JvmStatic
        fun builderOfTwo(first: String?, second: String?): StringBuilder {
            // Starts from an empty builder, so a null first argument yields text beginning with
            // "null".
            return StringBuilder().append(first).append(second)
        }

        @JvmStatic
        fun builderOfThree(first: String, second: String?, third: String?): StringBuilder {
            return StringBuilder(first).append(second).append(third)
        }

        @JvmStatic
        fun builderOfFive(first: String, second: String?, third: String?, fourth: String?, fifth: String?): StringBuilder {
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
        }

        @JvmStatic
        fun printAndRestart(builder: StringBuilder, value: Int, writer: PrintWriter, next: String): StringBuilder {
            builder.append(value)
            // The old builder keeps its text; callers continue with the returned builder, which
            // holds only next.
            writer.println(builder.toString())
            return StringBuilder(next)
        }

        @JvmStatic
        fun addBouncyCastleAlgorithm(
            builder: StringBuilder,
            identifier: ASN1ObjectIdentifier?,
            provider: ConfigurableProvider,
            value: String?,
            next: String
        ): StringBuilder {
            // The registered algorithm key is the builder's text followed by the identifier's
            // string form; the builder is left holding that key.
            builder.append(identifier)
            provider.addAlgorithm(builder.toString(), value)
            return StringBuilder(next)
        }

        @JvmStatic
        fun wrapBouncyCastleSequence(elements: ASN1EncodableVector, target: ASN1EncodableVector): ASN1EncodableVector {
            // Adds the collected elements to target as one DER SEQUENCE and returns an empty
            // vector for collecting the next group.
            target.add(DERSequence(elements))
            return ASN1EncodableVector()
        }

        @JvmStatic
        fun setActionModeTitle(value: Int, first: String?, second: String?, mode: ActionMode) {
            // The number is followed directly by both strings, with nulls shown as "null".
            mode.title = "$value$first$second"
        }

        @JvmStatic
        fun sumFour(first: Int, second: Int, third: Int, fourth: Int): Int {
            // Overflow wraps silently: Int.MAX_VALUE plus 1 and two zeros gives Int.MIN_VALUE.
            return first + second + third + fourth
        }

        @JvmStatic
        fun concatThree(first: String?, second: String?, third: String?): String {
            return first + second + third
        }

        /** concat and concatThree under the names the file and result steps call them by. */
        @JvmStatic
        fun concatTwoStrings(first: String?, second: String?): String = concat(first, second)

        @JvmStatic
        fun concatThreeStrings(first: String?, second: String?, third: String?): String = concatThree(first, second, third)
    }
}
