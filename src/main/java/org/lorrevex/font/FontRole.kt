/*
 * The role a font plays in mixed text: CJK or Latin.
 */
package org.lorrevex.font

enum class FontRole {
    Cjk,
    Latin,
}
