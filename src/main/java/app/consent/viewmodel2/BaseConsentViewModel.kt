/*
 * Abstract base that gives consent view models the Application context through AndroidViewModel.
 */
package app.consent.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel

abstract class BaseConsentViewModel(application: Application) : AndroidViewModel(application), ConsentViewModel
