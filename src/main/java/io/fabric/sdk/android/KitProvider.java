/*
 * Supplies a collection of kits, typed to allow any Kit subclass.
 */
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitProvider {

    Collection<? extends Kit> getKits();

}
