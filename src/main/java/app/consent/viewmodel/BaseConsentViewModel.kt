package app.consent.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * AndroidViewModel supplies the Application and outlives activities. The whole contract is left
 * abstract.
 */
abstract class BaseConsentViewModel(application: Application) : AndroidViewModel(application), ConsentViewModelContract
