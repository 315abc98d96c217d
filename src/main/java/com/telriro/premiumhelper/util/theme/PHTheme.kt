/*
 * A value type with no fields: every PHTheme equals every other PHTheme, all of them hash to zero,
 * and each prints one fixed text that names ten colour properties as null.
 */
package com.telriro.premiumhelper.util.theme

class PHTheme {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PHTheme) return false

        return true
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "PHTheme(splashBackgroundColor=null, splashTitleColor=null, premiumBackgroundColor=null, premiumIconsColor=null, premiumCtaBackgroundColor=null, premiumCtaTextColor=null, premiumPrimaryTextColor=null, premiumSecondaryTextColor=null, supportSendBtnBgColor=null, supportSendBtnTextColor=null)"
    }
}
