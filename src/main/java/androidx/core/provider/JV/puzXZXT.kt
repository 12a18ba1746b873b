package androidx.core.provider.JV

object puzXZXT {
  @JvmField var QpJkkj = "FolderName"
}
