package androidx.datastore.TMOY

object oFDCmXnCSRait {
  @JvmField var PxJhKcjq = "notification"
}
