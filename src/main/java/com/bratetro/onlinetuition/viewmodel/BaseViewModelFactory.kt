/*
 * Lets a lambda act as a ViewModelProvider factory.
 */
package com.bratetro.onlinetuition.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T : Any>(val creator: () -> T) : ViewModelProvider.Factory {
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        // modelClass is ignored; the result is cast unchecked.
        return creator() as VM
    }
}
