/*
 * Empty marker interface: SearchableActivity implements it, and OfferAdapter keeps one through
 * setListener.
 */
package br.app.kupons;

public interface OfferListener {
}
