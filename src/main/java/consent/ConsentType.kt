package consent

/**
 * What the consent dialog asks for. Both: personalised ads may be allowed or refused.
 */
enum class ConsentType {
    Both
}
