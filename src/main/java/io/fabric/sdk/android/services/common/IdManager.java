package io.fabric.sdk.android.services.common;

/**
 * Handed to every kit when it is initialized (Kit.getIdManager). No kit here reads an identifier
 * from it yet, so it holds none.
 */
public class IdManager {
}
