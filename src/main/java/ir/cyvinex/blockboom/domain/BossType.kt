/*
 * Boss kinds for a block; NONE is the default for ordinary blocks.
 */
package ir.cyvinex.blockboom.domain

enum class BossType { NONE, CLASSIC, TITAN, SHADOW, INFERNO }
