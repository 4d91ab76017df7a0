/*
 * Lets a nullable callback be invoked unconditionally: null becomes a no-op.
 */
package com.velsavio.baconandroidsdk

internal class OptionalCallbackLambda(
    private val callback: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        (callback ?: { /* callback not set. */ }).invoke()
    }
}
