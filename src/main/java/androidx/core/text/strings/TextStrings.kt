/*
 * Holds one reassignable string, exposed to Java as a public static field.
 */
package androidx.core.text.strings

object TextStrings {
  @JvmField var DescriptionPattern = "%description%"
}
