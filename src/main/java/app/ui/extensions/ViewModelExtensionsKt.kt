/*
 * Shortcuts for starting coroutines in a ViewModel's viewModelScope, so the jobs are cancelled
 * when the ViewModel is cleared.
 */
package app.ui.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * With the default empty context, the coroutine keeps the scope's own dispatcher, and a passed
 * context is added on top of it.
 */
fun ViewModel.launch(context: CoroutineContext = EmptyCoroutineContext,
                     block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(context, block = block)

/**
 * Runs the block on Dispatchers.Main instead of the scope's own dispatcher.
 */
fun ViewModel.launchMain(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.Main, block = block)
