/*
 * Receives the consent answer; ConsentDecorator calls it from its dialog buttons.
 */
package consent

interface ConsentListener {

    fun onConsentChanged(consentInfo: ConsentInfo?)
}
