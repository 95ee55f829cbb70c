package ui.shop

/**
 * Holds one question and its answer; as a data class it gets value equality.
 */
data class Faq(val question: String, val answer: String)

/** The name the support screen builds its FAQ entries under. */
typealias FaqItem = Faq
