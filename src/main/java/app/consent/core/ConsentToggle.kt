package app.consent.core

/**
 * Adds nothing beyond setEnabled and only gives the toggle its own type.
 */
interface ConsentToggle : EnableControl
