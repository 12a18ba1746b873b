package kotlin.math.gqy

object MBvmUcywN {
  @JvmField var KigO = ""
}
