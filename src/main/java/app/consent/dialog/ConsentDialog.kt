/*
 * Shows the consent choice with texts from a ConsentStrings and reports clicks to a
 * ConsentListener. Texts are bound in onViewCreated and again in setResourceProvider when a view
 * exists, so the strings can be set before or after the view is made. Accept reports
 * onConsentChanged(true), reject reports onConsentChanged(false) and the no-ads button reports
 * onConsentReset(). The learn-more text opens the privacy URL string through WebsiteOpener.
 */
package app.consent.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.consent.state.ConsentListener
import app.consent.state.ConsentStrings
import app.ui.dialog.BaseDialogFragment
import app.ui.dialog.WebsiteOpener
import pl.weldevo.pianolessonschristmas.R

/** The consent dialog: personalised ads, non-personalised ads, the ad-free purchase and the privacy link. */
class ConsentDialog : BaseDialogFragment() {

    /**
     * bindTexts does nothing while this is null, so the texts stay as the layout inflates them.
     */
    private var strings: ConsentStrings? = null
    /**
     * Read at click time, so a listener set after the view exists still gets the clicks; with none
     * set, clicks do nothing.
     */
    private var listener: ConsentListener? = null

    companion object {
        /**
         * Not cancelable, so back presses and taps outside don't dismiss it.
         */
        fun newInstance() = ConsentDialog().apply { isCancelable = false }
    }

    fun setResourceProvider(strings: ConsentStrings) {
        this.strings = strings
        // With no view yet, onViewCreated binds the texts later.
        view?.let { bindTexts(it) }
    }

    fun setConsentListener(listener: ConsentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.consent_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTexts(view)
        view.findViewById<View>(R.id.consentAcceptButton).setOnClickListener { listener?.onConsentChanged(true) }
        view.findViewById<View>(R.id.consentRejectButton).setOnClickListener { listener?.onConsentChanged(false) }
        view.findViewById<View>(R.id.consentNoAdsButton).setOnClickListener { listener?.onConsentReset() }
        view.findViewById<View>(R.id.consentLearnMoreTextView).setOnClickListener {
            WebsiteOpener.openUrl(requireActivity(), getString(R.string.consent_privacy_url))
        }
    }

    private fun bindTexts(view: View) {
        val strings = strings ?: return
        view.findViewById<TextView>(R.id.consentTitleTextView).text = strings.policyTitle
        view.findViewById<TextView>(R.id.consentMessageTextView).text = strings.message
        view.findViewById<TextView>(R.id.consentLearnMoreTextView).text = strings.learnMoreLabel
        view.findViewById<TextView>(R.id.consentAcceptButton).text = strings.acceptLabel
        view.findViewById<TextView>(R.id.consentRejectButton).text = strings.rejectLabel
        view.findViewById<TextView>(R.id.consentNoAdsButton).text = strings.settingsLabel
        view.findViewById<TextView>(R.id.consentFooterTextView).text = strings.footer
    }
}
