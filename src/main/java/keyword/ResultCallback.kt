package keyword

/** Receives the result of a screen or action. */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
