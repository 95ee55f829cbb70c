package ui.shop

/**
 * Holds one question and its answer; as a data class it gets value equality.
 */
private data class Faq(val question: String, val answer: String)
