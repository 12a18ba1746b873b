/*
 * Holds one reassignable string that Java code reads as a static field.
 */
package androidx.core.provider.strings

object ProviderStrings {
  @JvmField var FolderNameKey = "FolderName"
}
