package consent

/**
 * The user's answer in the consent dialog: whether ads may be personalised.
 */
class ConsentInfo(val isGranted: Boolean)
