package androidx.core.text.jaha

object BzeCSsRz {
  @JvmField var CqBeaTEkpEaFwQb = "%description%"
}
