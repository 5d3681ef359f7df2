/*
 * An open base ViewModel that is also a LifecycleObserver and offers a coroutine launcher to
 * subclasses.
 */
package com.jf.scan.lightning.vm.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class JSSBaseViewModel : ViewModel(), LifecycleObserver {
    /**
     * Starts block in viewModelScope on the main dispatcher and returns its Job, which is
     * cancelled when the ViewModel is cleared.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        block()
    }
}
